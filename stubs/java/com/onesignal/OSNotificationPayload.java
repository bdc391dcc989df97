// Stand-in for the OneSignal 3.x SDK's OSNotificationPayload (not served); called members only.
package com.onesignal;

import org.json.JSONObject;

/**
 * Title, body and the sender's additional data of a received push.
 */
public class OSNotificationPayload {
    public String title;
    public String body;
    public JSONObject additionalData;
}
