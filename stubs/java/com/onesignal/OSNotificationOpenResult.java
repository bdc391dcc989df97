// Stand-in for the OneSignal 3.x SDK's OSNotificationOpenResult (not served); called members only.
package com.onesignal;

import org.json.JSONObject;

/**
 * The opened notification as json.
 */
public class OSNotificationOpenResult {
    private final JSONObject json;

    public OSNotificationOpenResult(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJSONObject() {
        return json;
    }
}
