/*
 * Implements NotificationInterface on Android around a context and listener set by init; init must
 * run first, because display, cancel and badge calls all use that context. displayNotification
 * attaches the extras to the model and hands it to an extender service when one resolves in this
 * package, otherwise it displays it in-process. onResume first cancels every id in
 * notificationsCancelMap, then reads the resumed intent's payload and tells the listener,
 * comparing with the launch intent. The friends request turns both user lists into JSON array
 * strings and posts them through the injected HttpRequestInterface.
 */
package net.renroria.mobile.android.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.notification.model.NotificationModel;
import net.renroria.mobile.android.notification.model.NotificationOpenedPayload;
import net.renroria.mobile.android.notification.model.NotificationPhpCallObject;
import net.renroria.mobile.android.notification.util.IconBadgeUtils;
import net.renroria.mobile.android.notification.util.NotificationDisplayHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidNotification implements NotificationInterface {

    public static final String NOTIFICATION_INDICATOR = "PeakNotificationIndicator";
    private static final String TAG = "AndroidNotification";
    public static final String NOTIFICATION_PAYLOAD_KEY = "PeakNotificationPayloadKey";
    public static final String NOTIFICATION_REF_KEY = "PeakNotificationRefKey";

    /**
     * Keys are notification ids that onResume cancels before emptying the map; the values are
     * never read by the shown code.
     */
    private Map<Integer, Integer> notificationsCancelMap = new ConcurrentHashMap<>();
    private final Logger logger;
    private final HttpRequestInterface httpInterface;
    private Context context;
    /**
     * Intent held by the Activity when init ran; it stays null when init gets a non-Activity
     * context, which makes every later opened-check report false.
     */
    private Intent onCreateIntent;
    private OnNotificationOpenedListener onNotificationOpenedListener;

    public AndroidNotification(Logger logger, HttpRequestInterface httpRequestInterface) {
        this.logger = logger;
        this.httpInterface = httpRequestInterface;
    }

    public void init(Context context, OnNotificationOpenedListener onNotificationOpenedListener) {
        this.context = context;
        this.onNotificationOpenedListener = onNotificationOpenedListener;

        if (context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            this.onCreateIntent = intent;
        }
    }

    @Override
    public void setOnNotificationOpenedListener(OnNotificationOpenedListener onNotificationOpenedListener) {
        this.onNotificationOpenedListener = onNotificationOpenedListener;
    }

    /**
     * The extras map is stored into the caller's model, so the model is changed before it is
     * serialized. createIntent returns null when no service in this package handles the extender
     * action. Only then is the notification built here, with exceptions logged instead of thrown.
     */
    public void displayNotification(NotificationModel localNotificationModel, Map<String, String> extras) {
        logger.d(TAG + " Displaying notification with payload : " + extras);
        localNotificationModel.extrasMap(extras);
        Intent intent = NotificationExtenderService.createIntent(context, localNotificationModel);
        if (intent == null) {
            logger.d(TAG + " No extender service found.");
            try {
                NotificationDisplayHelper.displayNotification(context, localNotificationModel);
            } catch (Exception e) {
                logger.e(TAG + "displayNotification: ", e);
            }
        } else {
            logger.d(TAG + " Starting extender service.");
            context.startService(intent);
        }
    }

    /**
     * Returns a payload only when the payload key is present. The id comes from
     * NOTIFICATION_REF_KEY and is null if that extra is absent. A null intent, missing extras or a
     * missing key all give null.
     */
    private NotificationOpenedPayload readNotificationPayload(Intent intent) {
        if (intent == null) {
            return null;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey(NOTIFICATION_PAYLOAD_KEY)) {
            return new NotificationOpenedPayload(bundle.getString(NOTIFICATION_REF_KEY), (Map<String, String>) bundle.getSerializable(NOTIFICATION_PAYLOAD_KEY));
        }
        return null;
    }

    @Override
    public void cancelNotification(int id) {
        logger.d(TAG + " - Notification service canceling notification " + id);
        try {
            // Only a notification posted by NotificationDisplayHelper under this id is removed.
            // Failures are logged and not rethrown.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NotificationDisplayHelper.class.getSimpleName(), id);
        } catch (Exception exception) {
            logger.e(TAG + " - Failed to cancel notification " + id);
        }
    }

    /**
     * Cancelling comes before the opened-check, so the listener runs after those notifications are
     * gone.
     */
    public void onResume(Intent intent) {
        for (int notId : notificationsCancelMap.keySet()) {
            cancelNotification(notId);
        }
        notificationsCancelMap.clear();
        checkIfGameOpenedFromNotification(intent);
    }

    private void checkIfGameOpenedFromNotification(Intent intent) {
        final NotificationOpenedPayload extras = readNotificationPayload(intent);
        logger.d(TAG + " - checkIfGameOpenedFromNotification: extras = " + extras);
        if (extras != null && onNotificationOpenedListener != null) {
            // The two defaults differ so that two intents both lacking the indicator compare as
            // different. Launch indicator 5 and current indicator 5 give true. Launch indicator 5
            // with no current indicator compares 5 with -2 and gives false.
            boolean wasOnCreateIntent = onCreateIntent != null && onCreateIntent.getIntExtra(NOTIFICATION_INDICATOR, -1) == intent.getIntExtra(NOTIFICATION_INDICATOR, -2);
            onNotificationOpenedListener.onNotificationOpened(extras, wasOnCreateIntent);
            // With the indicator removed, a later check of this same intent compares against -2
            // and reports false, though the payload extra remains.
            intent.removeExtra(NOTIFICATION_INDICATOR);
        }
    }

    /**
     * No request is sent only when both lists are empty; if just one is empty, its parameter is
     * sent as "[]".
     */
    public void sendPHPCallForNotification(NotificationPhpCallObject notificationPhpCallObject) {
        if (notificationPhpCallObject.getOnlineUsers().isEmpty() && notificationPhpCallObject.getOfflineUsers().isEmpty()) {
            return;
        }
        HttpPostRequest postRequest = new HttpPostRequest.HttpPostRequestBuilder(notificationPhpCallObject.getUrl())
                .addParameter("access_token", notificationPhpCallObject.getAccessToken())
                .addParameter("chips", String.valueOf(notificationPhpCallObject.getChips()))
                .addParameter("onlineFriendsJson", getJsonArrayStringForFriends(notificationPhpCallObject.getOnlineUsers()))
                .addParameter("offlineFriendsJson", getJsonArrayStringForFriends(notificationPhpCallObject.getOfflineUsers()))
                .build();
        httpInterface.post(postRequest);
    }

    /**
     * Each user becomes one object, e.g. uid "a" with 5 chips gives [{"uid":"a","chips":5}]. A
     * null list gives "[]". If a put fails, the partly filled object is still appended.
     */
    private String getJsonArrayStringForFriends(List<NotificationPhpCallObject.UserInfo> userInfos) {
        final JSONArray jsonArray = new JSONArray();
        if (userInfos != null) {
            for (NotificationPhpCallObject.UserInfo userInfo : userInfos) {
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uid", userInfo.uid);
                    jsonObject.put("chips", userInfo.chips);
                } catch (JSONException e) {
                    logger.w("AndroidNotificationService.getJsonArrayStringForFriends()", e);
                }
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray.toString();
    }

    /**
     * Uses the context from init.
     */
    @Override
    public void setIconBadgeCount(int value) {
        IconBadgeUtils.setBadge(context, value);
    }

    @Override
    public void resetIconBadgeCount() {
        IconBadgeUtils.clearBadge(context);
    }
}
