/*
 * Sets up OneSignal push notifications and keeps two values from it: the campaign id from the
 * "ref" field of the last opened notification, and the OneSignal player id once the SDK reports
 * it. initialize must run with an activity before either value can be filled, and a successful
 * login clears the campaign id.
 */
package net.renroria.OkeyPlus.util;

import android.app.Activity;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.util.JsonUtil;

public class OneSignalHelper {

    private Logger logger;
    private String campaignId;
    private ApplicationBuildInterface build;

    public OneSignalHelper(Logger logger, ApplicationBuildInterface buildInterface) {
        this.logger = logger;
        this.build = buildInterface;
    }

    public void initialize(Activity activity) {
        logger.d("Initializing OneSignal with parameters : YOUR_FCM_SENDER_ID, YOUR_ONESIGNAL_APP_ID");
        // Debug builds log SDK output at debug level but show no on-screen log alerts.
        if (build.isDebug()) {
            OneSignal.setLogLevel(OneSignal.LOG_LEVEL.DEBUG, OneSignal.LOG_LEVEL.NONE);
        }

        OneSignal.init(
                activity,
                "YOUR_FCM_SENDER_ID", // FCM sender ID
                "YOUR_ONESIGNAL_APP_ID",
                new OneSignal.NotificationOpenedHandler() {
                    @Override
                    public void notificationOpened(OSNotificationOpenResult result) {
                        try {
                            // A missing "ref" gives an empty campaign id. Any exception while
                            // reading the result is logged, and the open is otherwise ignored.
                            OneSignalHelper.this.onNotificationOpened(
                                    JsonUtil.getString(result.toJSONObject(), "ref", "")
                            );
                        } catch (Exception e) {
                            OneSignalHelper.this.logger.e("Failed to process notification", e);
                        }
                    }
                }
        );

        // Notifications that arrive while the app is in the foreground still show in the
        // notification bar.
        OneSignal.setInFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String playerId, String registrationId) {
                // The player id arrives asynchronously, so getPlayerId returns an empty string
                // until this callback runs.
                OneSignalHelper.this.playerId = playerId;
            }
        });
    }

    public void onNotificationOpened(String campaignId) {
        logger.d("onNotificationOpened : campaign id : " + campaignId);
        this.campaignId = campaignId;
    }

    public void onLoginSuccess(String userId, String userCountry, String languageCode) {
        // This clears the campaign id, so getCampaignId returns an empty string until another
        // notification is opened.
        if (campaignId != null) {
            campaignId = null;
        }
    }

    public void sendTag(String userId, String status) {
        OneSignal.deleteTag("user_id");
        OneSignal.sendTag("status", status);
    }

    /**
     * The campaign id the next login carries, "" when none is held.
     */
    public String getCampaignId() {
        return campaignId == null ? "" : campaignId;
    }

    public String getPlayerId() {
        return playerId;
    }

    private String playerId = "";

}
