/*
 * Reports app analytics through the Kontagent SDK. Calling startSession first sets a fresh random
 * session id, picks test or production mode, may send a first-run userInit event, and reports
 * device details once the advertising-id lookup answers through either callback. Every event path
 * ends in sendEventWithData, which turns the optional string fields into a map, adds a data entry
 * holding a JSON object that carries the session id and app version, and posts the SDK call
 * through the injected task executor.
 */
package net.renroria.mobile.android.apptracking;

import android.content.Context;

import com.kontagent.Kontagent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.common.uuid.UUIdInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.util.TextUtils;

import org.json.JSONObject;

public class KontagentAndroid implements KontagentInterface {

    /**
     * This key is used for sending data to Kontagent.
     */
    public static final String DATA_KEY = "data";

    /**
     * Key used for sending device id to kontagent
     */
    public static final String DEVICE_ID_KEY = "device_id";

    /**
     * Key used for sending google add id.
     */
    public static final String GOOGLE_AD_ID_KEY = "aid";

    private static final String APP_VERSION_KEY = "app_version";
    private static final String SESSION_ID = "sessionId";

    /**
     * Declared and initialised but not read by any method shown here.
     */
    private Map<String, String> defaultDataMap = new HashMap<String, String>();

    /**
     * Stays null until startSession runs, so events sent before then carry a null session id.
     */
    private String sessionId;

    private TaskExecutorInterface taskExecutor;
    private Logger logger;
    private ApplicationBuildInterface buildInterface;
    private UUIdInterface uuIdInterface;

    @Inject
    public KontagentAndroid(TaskExecutorInterface taskExecutor,
                            Logger logger,
                            ApplicationBuildInterface buildInterface,
                            UUIdInterface uuIdInterface) {
        this.taskExecutor = taskExecutor;
        this.logger = logger;
        this.buildInterface = buildInterface;
        this.uuIdInterface = uuIdInterface;
    }

    @Override
    public void startSession(Object context, String apiKey, KontagentInterface.MODE mode) {
        sessionId = UUID.randomUUID().toString();
        String modeString;
        // Any mode other than TEST, including null, falls through to production with SDK debugging
        // turned off.
        if (mode == KontagentInterface.MODE.TEST) {
            modeString = "test";
            Kontagent.enableDebug();
        } else {
            modeString = "production";
            Kontagent.disableDebug();
        }

        Kontagent.startSession(apiKey, (Context) context, modeString);

        // Checked only after the SDK session has started. The userInit event goes out through the
        // normal event path, so it is tagged with the session id just created above.
        if (Kontagent.isFirstRun()) {
            sendEvent("userInit", "userInit", null, null, null, null);
        }

        // Read once, before the lookup starts, so both callbacks report the same device id.
        final String deviceId = uuIdInterface.getDeviceIdentifier();
        buildInterface.getGoogleAdvertisingId(new ApplicationBuildInterface.GoogleAdvertisingIdListener() {
            @Override
            public void onAdvertisingIdReceived(String adId) {
                sendDeviceInformation(buildInterface.getAppVersion(), adId, deviceId);
            }

            @Override
            public void onError(String error) {
                // On error, device information is still sent, just without the advertising id.
                sendDeviceInformation(buildInterface.getAppVersion(), null, deviceId);
            }
        });
    }

    /**
     * Builds a map where v_maj is the app version, left out if null or empty, and data is a JSON
     * string with the device id and, if present, the advertising id. If building the JSON fails,
     * the error is logged and the map is sent without its data entry.
     */
    private void sendDeviceInformation(String appVersion, String adId, String deviceId) {
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isNullOrEmpty(appVersion)) {
            map.put("v_maj", appVersion);
        }

        try {
            JSONObject dataJson = new JSONObject();

            if (!TextUtils.isNullOrEmpty(adId)) {
                dataJson.put(GOOGLE_AD_ID_KEY, adId);
            }

            dataJson.put(DEVICE_ID_KEY, deviceId);
            map.put(DATA_KEY, dataJson.toString());
        } catch (Exception ex) {
            logger.e("Failed to initialize data json.", ex);
        }

        Kontagent.sendDeviceInformation(map);
    }

    @Override
    public void stopSession() {
        Kontagent.stopSession();
    }

    @Override
    public void sendEvent(KontagentInterface.KontagentEventParameters params) {
        sendEventWithData(params.n, params.st1, params.st2, params.st3, params.l, params.v, params.data);
    }

    @Override
    public void sendEvent(String n, String st1, String st2, String st3, String l, String v) {
        sendEventWithData(n, st1, st2, st3, l, v, null);
    }

    @Override
    public void sendEventWithData(final String n, final String st1, final String st2, final String st3, String l, String v, JSONObject data) {
        Map<String, String> params = createParameterMap(st1, st2, st3, l, v);
        params.put(KontagentAndroid.DATA_KEY, addCommonParameters(data).toString());
        sendEventFailSafe(n, params);
    }

    /**
     * The event is logged before it is handed off. Exceptions that escape taskExecutor.execute are
     * logged as warnings and never reach the caller.
     */
    private void sendEventFailSafe(final String name, final Map<String, String> params) {
        logger.d("Sending Kontagent Event for \"" + name + "\". Params: " + Utils.stringMapToString(params));
        try {
            taskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Kontagent.customEvent(name, params);
                }
            });
        } catch (Exception ex) {
            logger.w("Kontagent exception caught while sending event \" " + name + " \". Exception message: " + ex.getMessage());
        }
    }

    /**
     * Only non-null arguments become keys, so the SDK never sees an empty st2, st3, l or v entry.
     */
    private Map<String, String> createParameterMap(String st1, String st2, String st3, String l, String v) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.clear();

        if (st1 != null) {
            parameters.put("st1", st1);
        }
        if (st2 != null) {
            parameters.put("st2", st2);
        }
        if (st3 != null) {
            parameters.put("st3", st3);
        }
        if (l != null) {
            parameters.put("l", l);
        }
        if (v != null) {
            parameters.put("v", v);
        }

        return parameters;
    }

    /**
     * Changes and returns the caller's object, or a new one when it is null. Keys the caller
     * already set take priority, so {"sessionId":"x"} keeps x and gains only app_version.
     */
    private JSONObject addCommonParameters(JSONObject data) {
        try {
            if (data == null) {
                data = new JSONObject();
            }

            if (!data.has(SESSION_ID)) {
                data.put(SESSION_ID, getSessionId());
            }

            if (!data.has(APP_VERSION_KEY)) {
                data.put(APP_VERSION_KEY, buildInterface.getAppVersion());
            }
        } catch (Exception ex) {
            logger.e("Could not add sessionId to data: " + data);
        }
        return data;
    }

    @Override
    public void trackRevenue(int cents) {
        Kontagent.revenueTracking(cents, null);
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public boolean isFirstRun() {
        return Kontagent.isFirstRun();
    }

    @Override
    public String getSenderId() {
        return Kontagent.getSenderId();
    }
}
