// Stand-in for Firebase's FirebaseInstanceId (firebase-iid 20.x and earlier, not served); called members only.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Hands out a push token made on this machine: random, created once per process.
 */
public final class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = "local-" + UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
