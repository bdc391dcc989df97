package net.renroria.peakapi;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.renroria.peakapi.internal.Constants;
import net.renroria.peakapi.internal.PeakLog;
import net.renroria.peakapi.internal.tracker.events.Event;
import net.renroria.peakapi.utils.PeakUtils;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * The tracker's entry point for the game: start and stop a session, send custom and device
 * events. Also the settings every part of the tracker reads (context, api key, environment,
 * debug flag, http client and the device parameters resent with each new session).
 */
public final class Peak {

    private static final String TAG = "Peak";

    /**
     * PRODUCTION sends to the production host.
     */
    public enum Environment {
        PRODUCTION
    }

    private static volatile Context context;
    private static volatile String apiKey;
    private static volatile Environment environment = Environment.PRODUCTION;
    private static OkHttpClient httpClient;
    /**
     * The last device parameters; a new session resends them with "dev_sent_by" in their data.
     */
    private static final Map<String, String> cpuParams = new HashMap<>();

    private Peak() {
    }

    /**
     * Starts tracking, or resumes it after stopSession. The first run of the app also sends an
     * apa event.
     */
    public static synchronized void startSession(String apiKey, Context context, Environment environment) {
        Peak.context = context.getApplicationContext();
        Peak.apiKey = apiKey;
        Peak.environment = environment;
        boolean firstRun = PeakUtils.isFirstRun();
        PeakApiServices.start(Peak.context);
        if (firstRun) {
            PeakApiServices.scheduleApaMessage();
        }
    }

    /**
     * Reports the session as backgrounded and pauses syncing until the next startSession.
     */
    public static void stopSession() {
        PeakApiServices.stop();
    }

    public static void customEvent(String eventName, Map<String, String> params) {
        PeakApiServices.scheduleCustomMessage(eventName, params);
    }

    /**
     * Sends a cpu event. The parameters are kept and resent whenever a new session starts.
     */
    public static void sendDeviceInformation(Map<String, String> params) {
        synchronized (cpuParams) {
            cpuParams.clear();
            cpuParams.putAll(params);
        }
        PeakApiServices.scheduleDeviceInformation(PeakUtils.mapClone(params));
    }

    /**
     * Nothing in the tree turns PeakLog's debug output on.
     */
    public static boolean isDebugEnabled() {
        return false;
    }

    public static Context getContext() {
        return context;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static Environment getEnvironment() {
        return environment;
    }

    public static String getSenderId() {
        return PeakUtils.getSenderId(context, Constants.PR_KEY_SENDER_ID);
    }

    public static String getSessionId() {
        return PeakApiServices.getSessionId();
    }

    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(Constants.HTTP_CONN_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                    .readTimeout(Constants.HTTP_SOCKET_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                    .build();
        }
        return httpClient;
    }

    /**
     * Adds one field to the json under "data" of the kept device parameters.
     */
    public static void appendCpuData(String key, String value) {
        synchronized (cpuParams) {
            try {
                String data = cpuParams.get(Event.KEY_DATA);
                JSONObject dataJson = PeakUtils.isEmpty(data) ? new JSONObject() : new JSONObject(data);
                dataJson.put(key, value);
                cpuParams.put(Event.KEY_DATA, dataJson.toString());
            } catch (Exception e) {
                PeakLog.e(TAG, "Cannot append cpu data", e);
            }
        }
    }

    /**
     * A copy of the kept device parameters.
     */
    public static Map<String, String> getCpuParams() {
        synchronized (cpuParams) {
            return new HashMap<>(cpuParams);
        }
    }
}
