/*
 * Sends a caller-named custom event. The constructor writes the name and session id into the
 * caller's map. performEventAction then adds device_id and aid inside the JSON "data" value, adds
 * the common fields and timestamp, Base64-encodes "data" and stores the resulting "evt/" URL as a
 * database task.
 */
package net.renroria.peakapi.internal.tracker.events;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.renroria.peakapi.internal.PeakLog;
import net.renroria.peakapi.internal.db.DbOpenHelper;
import net.renroria.peakapi.internal.exceptions.PeakApiException;
import net.renroria.peakapi.internal.tracker.UrlBuilder;
import net.renroria.peakapi.utils.IdHelper;
import net.renroria.peakapi.utils.PeakUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent extends Event {

    private static final String EVENT_TYPE = "evt/";
    private static final String KEY_EVENT_NAME = "n";
    private final Map<String, String> params;

    public CustomEvent(Context context, String eventName, Map<String, String> params, String sessionId) {
        super(context);
        // A null map is replaced by an empty HashMap, while a non-null map is used as is, so the
        // caller's own map receives "n", session_id and every later enrichment.
        if (params == null) {
            params = new HashMap<>();
        }
        this.params = params;
        params.put(KEY_EVENT_NAME, eventName);
        params.put(KEY_SESSION_ID, sessionId);
    }

    @Override
    public void performEventAction() {
        // enrichData must run before encodeData, because once encoded "data" is Base64 text and
        // can no longer be parsed as JSON.
        enrichData(params);
        enrichParams(params);
        enrichEpoch(params);
        encodeData(params);

        String url = new UrlBuilder().buildUrl(CustomEvent.EVENT_TYPE, params);
        if (url != null) {
            try {
                DbOpenHelper.getInstance(context).createTask("url", url);
            } catch (PeakApiException e) {
                PeakLog.e(TAG, "Custom message scheduled failed.", e);
            }
        } else {
            PeakLog.w(TAG, "Ignoring EVT message due to URL error");
        }
    }

    /**
     * Parses an existing non-empty "data" as a JSON object, or starts an empty one, then writes
     * device_id and aid into it when they are available, replacing earlier values with a warning.
     * If "data" is not valid JSON the map is left unchanged, and any other exception is only
     * logged.
     */
    private void enrichData(Map<String, String> params) {
        try {
            //parse current value if present
            JSONObject value;
            if (params.containsKey(KEY_DATA) && !PeakUtils.isEmpty(params.get(KEY_DATA))) {
                String data = params.get(KEY_DATA);
                try {
                    value = new JSONObject(data);
                } catch (JSONException e) {
                    //cannot parse value, can't add data
                    PeakLog.e(TAG, "Error enriching the 'data' value of evt message; the 'data' is not json, cannot add "
                            + "device_id.", e);
                    return;
                }
            } else {
                //there is no value, create new one
                value = new JSONObject();
            }

            String deviceId = IdHelper.getAndroidId();
            if (!PeakUtils.isEmpty(deviceId)) {
                //overwrite device_id with new id
                if (value.has(DeviceInformationEvent.KEY_DEVICE_ID)) {
                    PeakLog.w(TAG, "Overwriting the 'data' value of evt message, the 'device_id' field value: '"
                            + value.get(DeviceInformationEvent.KEY_DEVICE_ID) + "' is being replaced with: '" + deviceId + "'.");
                }
                value.put(DeviceInformationEvent.KEY_DEVICE_ID, deviceId);
            } else {
                PeakLog.w(TAG, "Couldn't get device_id.");
            }

            String aid = IdHelper.getAidInfo().getAid();
            if (!PeakUtils.isEmpty(aid)) {
                //overwrite aid with new aid
                if (value.has(DeviceInformationEvent.KEY_AID)) {
                    PeakLog.w(TAG, "Overwriting the 'data' value of evt message, the 'aid' field value: '"
                            + value.get(DeviceInformationEvent.KEY_AID) + "' is being replaced with: '" + aid + "'.");
                }
                value.put(DeviceInformationEvent.KEY_AID, aid);
            } else {
                PeakLog.w(TAG, "Couldn't get aid.");
            }

            // Example: a "data" of {"lvl":3} with both ids found becomes
            // {"lvl":3,"device_id":…,"aid":…}; with no prior "data" and neither id available it
            // becomes "{}".
            params.put(Event.KEY_DATA, value.toString());
        } catch (Exception ee) {
            PeakLog.e(TAG, "Error while enriching the 'data' value of evt message.", ee);
        }
    }
}
