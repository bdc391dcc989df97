// Stand-in for Firebase Crashlytics' FirebaseCrashlytics (not served); called members only.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Writes the user id, breadcrumbs and recorded exceptions to the log under the tag
 * "FirebaseCrashlytics" instead of reporting them.
 */
public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setUserId(String identifier) {
        Log.i(TAG, "user id: " + identifier);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recorded exception", throwable);
    }
}
