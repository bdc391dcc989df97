// Stand-in for the Kontagent SDK's Kontagent facade (not served); called members only.
package com.kontagent;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

/**
 * Logs every call under the tag "Kontagent" instead of sending it. The sender id and the
 * first-run flag are kept in the "Kontagent" preferences under "keySessionSenderId" and
 * "firstRun".
 */
public final class Kontagent {
    private static final String TAG = "Kontagent";
    private static boolean debug;
    private static boolean firstRun;
    private static String senderId;

    private Kontagent() {
    }

    public static void enableDebug() {
        debug = true;
    }

    public static void disableDebug() {
        debug = false;
    }

    public static synchronized void startSession(String apiKey, Context context, String mode) {
        SharedPreferences prefs = context.getSharedPreferences("Kontagent", Context.MODE_PRIVATE);
        firstRun = prefs.getBoolean("firstRun", true);
        senderId = prefs.getString("keySessionSenderId", null);
        if (senderId == null) {
            senderId = String.valueOf(UUID.randomUUID().getLeastSignificantBits() & Long.MAX_VALUE);
        }
        prefs.edit().putBoolean("firstRun", false).putString("keySessionSenderId", senderId).apply();
        Log.i(TAG, "startSession " + apiKey + " " + mode + (debug ? " (debug)" : ""));
    }

    public static void stopSession() {
        Log.i(TAG, "stopSession");
    }

    public static boolean isFirstRun() {
        return firstRun;
    }

    public static String getSenderId() {
        return senderId;
    }

    public static void customEvent(String name, Map<String, String> params) {
        Log.i(TAG, "customEvent " + name + " " + params);
    }

    public static void sendDeviceInformation(Map<String, String> params) {
        Log.i(TAG, "sendDeviceInformation " + params);
    }

    public static void revenueTracking(int value, Map<String, String> params) {
        Log.i(TAG, "revenueTracking " + value + " " + params);
    }
}
