/*
 * Sends a "cpu/" event describing the device. performEventAction fills the map passed to the
 * constructor with the common fields, app version, OS level, manufacturer, carrier, device id,
 * aid, push token and model. It merges device details into the JSON "data" value, Base64-encodes
 * it and stores the URL as a database task. That map is changed in place, so the caller's original
 * "data" string is put back after the URL is built.
 */
package net.renroria.peakapi.internal.tracker.events;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Map;

import net.renroria.peakapi.internal.PeakLog;
import net.renroria.peakapi.internal.db.DbOpenHelper;
import net.renroria.peakapi.internal.exceptions.PeakApiException;
import net.renroria.peakapi.internal.tracker.UrlBuilder;
import net.renroria.peakapi.utils.DeviceHelper;
import net.renroria.peakapi.utils.IdHelper;
import net.renroria.peakapi.utils.PeakUtils;

import org.json.JSONObject;

public class DeviceInformationEvent extends Event {

    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String KEY_MODEL = "d";
    private static final String KEY_OS = "os";
    static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_MANUFACTURER = "m";
    private static final String KEY_CARRIER = "c";
    private static final String KEY_V_MAJ = "v_maj";
    private static final String EVENT_TYPE = "cpu/";
    /**
     * The constructor's map itself, which must be non-null because the constructor writes
     * session_id into it at once; all enrichment lands here.
     */
    private Map<String, String> params;
    static final String KEY_AID = "aid";

    public DeviceInformationEvent(Context context, Map<String, String> params, String sessionId) {
        super(context);
        this.params = params;
        this.params.put(KEY_SESSION_ID, sessionId);
    }

    /**
     * Unlike Event.enrichEpoch, this always overwrites "ts" with the current time in seconds, so a
     * timestamp already in the map is replaced.
     */
    @Override
    void enrichEpoch(Map<String, String> params) {
        params.put(KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis() / 1000));
    }

    @Override
    public void performEventAction() {
        // Saved before enrichment and restored after the URL is built, so the map again holds the
        // caller's unencoded JSON rather than Base64 text; when there was no "data", null is put
        // back under the key.
        String dataValue = params.get(Event.KEY_DATA);
        enrichDeviceParams();
        PeakLog.d(TAG, "Scheduling Device Information event.");
        String url = new UrlBuilder().buildUrl(DeviceInformationEvent.EVENT_TYPE, params);
        params.put(Event.KEY_DATA, dataValue);
        if (url != null) {
            try {
                DbOpenHelper.getInstance(context).createTask("url", url);
            } catch (PeakApiException e) {
                PeakLog.e(TAG, "Device Information event schedule failed.", e);
            }
        } else {
            PeakLog.w(TAG, "Ignoring Device Information event due to URL error.");
        }
    }

    /**
     * An exception in a step with no guard of its own, such as a null TelephonyManager, stops the
     * remaining steps and is only logged, so the URL is built from whatever was added up to that
     * point.
     */
    private void enrichDeviceParams() {
        try {
            // Common fields with other event types
            enrichParams(params);

            // SDK Version
            params.put(Event.KEY_SDK_VERSION, String.valueOf("1.5.6"));
            // App Version
            PackageInfo pInfo = null;
            try {
                pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                String version = pInfo.versionName;
                params.put(KEY_V_MAJ, version);
            } catch (Exception e) {
                PeakLog.e(TAG, "Error getting v_maj value.", e);
            }
            // data
            try {
                if (params.containsKey(Event.KEY_DATA)) {
                    String data = params.get(Event.KEY_DATA);
                    JSONObject peakAPIJson = new JSONObject(data);
                    // Device details are requested with the flag true only when the caller's JSON
                    // has no "dev_aid_enabled" key; the key's value is never read.
                    boolean isDevAdvEnabled = !peakAPIJson.has("dev_aid_enabled");
                    JSONObject deviceDetails = new DeviceHelper(context).getDeviceDetails(isDevAdvEnabled);
                    JSONObject dataJson = PeakUtils.mergeJsonObjects(peakAPIJson, deviceDetails);
                    // pInfo stays null when the package lookup above failed, and the game version
                    // fields are then left out of "data".
                    if (pInfo != null) {
                        dataJson.put("dev_game_v_name", pInfo.versionName);
                        dataJson.put("dev_game_v_code", pInfo.versionCode);
                        dataJson.put("dev_sdk_v", String.valueOf("1.5.6"));
                    }
                    params.put(Event.KEY_DATA, dataJson.toString());
                }
            } catch (Exception e) {
                PeakLog.e(TAG, e.getMessage(), e);
            }
            // OS
            params.put(KEY_OS, "android_" + Build.VERSION.SDK_INT);
            // Manufacturer
            params.put(KEY_MANUFACTURER, Build.MANUFACTURER);
            // Carrier
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String carrier = manager.getNetworkOperatorName();
            if (PeakUtils.isNotEmpty(carrier)) {
                params.put(KEY_CARRIER, carrier);
            }
            // Android Id
            String deviceId = IdHelper.getAndroidId();
            params.put(DeviceInformationEvent.KEY_DEVICE_ID, deviceId);
            // Peak AID
            String aid = params.get(KEY_AID);
            // An aid already in the map wins. IdHelper is asked only when it is missing or empty,
            // and its value is added only if non-empty.
            if (aid == null || aid.isEmpty()) {
                aid = IdHelper.getAidInfo().getAid();
                if (PeakUtils.isNotEmpty(aid)) {
                    params.put(DeviceInformationEvent.KEY_AID, aid);
                }
            }
            // Push token
            String pushToken = PeakUtils.getString("registration_id", null);
            if (PeakUtils.isNotEmpty(pushToken)) {
                params.put(KEY_PUSH_TOKEN, pushToken);
            }
            // Model
            params.put(KEY_MODEL, Build.MODEL);

            // Epoch
            enrichEpoch(params);
            // Data Encoding
            encodeData(params);
        } catch (Exception e) {
            PeakLog.e(TAG, "Cannot enrich device params", e);
        }
    }
}
