// Stand-in for the Facebook SDK's FacebookSdk (not served); called members only.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * SDK settings held in memory. sdkInitialize takes the app id from the manifest meta-data
 * com.facebook.sdk.ApplicationId when none was set, and calls back at once.
 */
public final class FacebookSdk {

    public interface InitializeCallback {
        void onInitialized();
    }

    private static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";

    private static volatile boolean initialized;
    private static volatile String applicationId;
    private static volatile String clientToken;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context, InitializeCallback callback) {
        if (applicationId == null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    applicationId = info.metaData.getString(APPLICATION_ID_PROPERTY);
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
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
