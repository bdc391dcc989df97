// Stand-in for the Facebook SDK's FacebookSdk (not served); called members only.
package com.facebook;

import android.content.Context;

/**
 * SDK settings held in memory; the app id and client token are only what the app sets.
 * sdkInitialize marks the SDK initialized and calls back at once.
 */
public final class FacebookSdk {

    public interface InitializeCallback {
        void onInitialized();
    }

    private static volatile boolean initialized;
    private static volatile String applicationId;
    private static volatile String clientToken;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        initialized = true;
        if (callback != null) {
            callback.onInitialized();
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static String getGraphApiVersion() {
        return "stand-in";
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getClientToken() {
        return clientToken;
    }

    public static void setClientToken(String token) {
        clientToken = token;
    }

    /**
     * Nothing is sent anywhere, so the data processing options are not kept.
     */
    public static void setDataProcessingOptions(String[] options) {
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
    }
}
