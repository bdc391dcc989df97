// Stand-in for the OneSignal 3.x SDK's OSNotificationReceivedResult (not served); called members only.
package com.onesignal;

/**
 * A push handed to NotificationExtenderService.onNotificationProcessing.
 */
public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
}
