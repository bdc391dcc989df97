/*
 * Runs the notification paths against the started game under Robolectric, playing the Android
 * host's part by hand and reading the NotificationManager and AlarmManager shadows. Alarms set
 * through OkeyPlusActivity and LocalNotificationFacade fire by sending their PendingIntents
 * directly. Pushes arrive as ordered broadcasts with the C2DM receive action, and ADM work runs
 * through its handler service. The login request seen by the local server shows which token,
 * player id and campaign ref the earlier steps left. clockTo moves the default time zone to choose
 * the local hour, and zoneBack restores it after each test.
 */
package net.renroria.OkeyPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.amazon.device.messaging.ADMMessageReceiver;
import com.google.firebase.iid.FirebaseInstanceId;
import com.onesignal.OneSignal;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import net.renroria.OkeyPlus.util.OneSignalNotificationExtender;
import net.renroria.mobile.android.notification.NotificationInterface;
import net.renroria.mobile.android.notification.model.NotificationModel;
import net.renroria.mobile.android.notification.model.NotificationPhpCallObject;
import net.renroria.mobile.android.notification.push.AmazonPushNotification;
import net.renroria.mobile.android.notification.push.AmazonPushService;
import net.renroria.mobile.android.notification.push.PushNotificationRegistrationListener;
import net.renroria.mobile.android.notification.util.NotificationModelParser;
import net.renroria.peakapi.utils.localnotificaiton.LocalNotificationFacade;
import net.renroria.peakapi.utils.localnotificaiton.LocalNotificationService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.StandInServer;

/**
 * The notification jobs through the started program, with the Android host's part
 * (alarms firing, services running, notifications tapped) played here.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest extends GameCase {
    /**
     * Action put on every simulated incoming push broadcast.
     */
    private static final String PUSH = "com.google.android.c2dm.intent.RECEIVE";

    /**
     * Captured when the test object is made, before any clockTo, so zoneBack can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private NotificationManager manager;
    private ShadowAlarmManager alarms;

    @Before
    public void services() {
        manager = game.activity.getSystemService(NotificationManager.class);
        // The shadow lets scheduled alarms be peeked and fired without waiting for their time.
        alarms = shadowOf(game.activity.getSystemService(AlarmManager.class));
    }

    @After
    public void zoneBack() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void engineAlarmIsScheduledShownAndCancelled() throws Exception {
        // 12:30 local is inside the allowed hours, so the fired alarm must show.
        clockTo(12);
        // The delay is in seconds, so 3600 puts the trigger one hour ahead, checked to within a
        // second; the text is URL-encoded and shown decoded, '+' as a space and %21 as '!'.
        OkeyPlusActivity.setAlarm(7, 3600, "Chips", "Free+chips%21");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + 3_600_000, alarm.triggerAtTime, 1000);

        // Sending the PendingIntent stands for the alarm going off.
        alarm.operation.send();
        game.frames(1);
        Notification shown = manager.getActiveNotifications()[0].getNotification();
        assertEquals("Chips", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Free chips!", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.app_icon, shown.getSmallIcon().getResId());
        assertEquals(OkeyPlusActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // Android 12 and later refuse a PendingIntent without a mutability flag.
        assertTrue(shadowOf(alarm.operation).isImmutable() && shadowOf(shown.contentIntent).isImmutable());

        // A zero delay for the same id 7 cancels the alarm instead of scheduling one, leaving
        // none.
        OkeyPlusActivity.setAlarm(7, 0, "Chips", "");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmNotificationsAreDroppedFrom22To8() throws Exception {
        // Scheduled once; the same alarm is fired below at three local hours.
        OkeyPlusActivity.setAlarm(3, 60, "Come back", "Table+waits");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 22:30 and 7:30 fall in the quiet window and show nothing, while 8:30 shows one; since
        // nothing is shown before 8, the count of active notifications reflects only the current
        // firing.
        for (int hour : new int[] {22, 7, 8}) {
            clockTo(hour);
            alarm.operation.send();
            game.frames(1);
            // The message "at " + hour names the hour that failed.
            assertEquals("at " + hour, hour == 8 ? 1 : 0, manager.getActiveNotifications().length);
        }
    }

    @Test
    public void pushTokenReachesEngineAndLoginAndPushesAreShownOrLeftToOneSignal() throws Exception {
        // The Firebase token must reach the engine through JNIView and then the login as
        // device_token.
        String token = FirebaseInstanceId.getInstance().getToken();
        // The token arrives asynchronously, so the test waits until the engine sees a non-empty
        // id.
        game.until(() -> !JNIView.getGcmRegistrationId().isEmpty());
        assertEquals(token, JNIView.getGcmRegistrationId());
        OkeyPlusAuthorization.startGuestHttpLogin("h");
        game.frames(1);
        assertEquals(token, Game.server.await("/mobile_login.php", 5000).param("device_token"));

        // A push whose custom payload carries no OneSignal marker is shown with its own title and
        // message extras.
        game.activity.sendOrderedBroadcast(push("{\"id\":\"p1\"}"), null);
        game.frames(1);
        Notification shown = manager.getActiveNotifications()[0].getNotification();
        assertEquals("Table ready", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Join now", shown.extras.getString(Notification.EXTRA_TEXT));

        final int[] result = {0};
        // A payload with i and a.onesignal is left to OneSignal: starting from RESULT_CANCELED,
        // the receiver must set RESULT_OK, and no second notification is posted, so only the
        // earlier one stays active.
        game.activity.sendOrderedBroadcast(push("{\"i\":\"os1\",\"a\":{\"onesignal\":true}}"), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultCode();
            }
        }, null, Activity.RESULT_CANCELED, null, null);
        game.frames(1);
        assertEquals(Activity.RESULT_OK, result[0]);
        assertEquals(1, manager.getActiveNotifications().length);
    }

    @Test
    public void pushPayloadsAreParsedAndOneMissingItsExtrasIsNotShown() throws Exception {
        // The visual form: title, message and flags come from one JSON string; vibrate is the
        // string "1", count becomes the unread count, and numeric extras read back as strings, so
        // level 5 becomes "5".
        Bundle visual = new Bundle();
        visual.putString("id", "v1");
        visual.putString("visual", "{\"title\":\"Cup\",\"message\":\"Starts\",\"vibrate\":\"1\",\"defaultSound\":true,\"count\":4}");
        visual.putString("extras", "{\"ref\":\"c3\",\"level\":5}");
        NotificationModel model = NotificationModelParser.build(visual);
        assertEquals(Arrays.asList("v1", "Cup", "Starts", "5"), Arrays.asList(model.id, model.title, model.message, model.extrasMap.get("level")));
        assertTrue(model.vibrate && model.soundDefault && model.unreadMessageCount == 4);

        // The legacy form uses flat keys; the id comes from custom's id, not notif_id, sound "1"
        // sets the default sound, no vibrate key leaves vibrate off, and count lands both in the
        // extras and in the unread count.
        Bundle legacy = new Bundle();
        legacy.putString("title", "Cup");
        legacy.putString("sound", "1");
        legacy.putString("count", "2");
        legacy.putString("custom", "{\"id\":\"c1\"}");
        legacy.putString("notif_id", "n1");
        model = NotificationModelParser.build(legacy);
        assertEquals(Arrays.asList("c1", "Cup", "2"), Arrays.asList(model.id, model.title, model.extrasMap.get("count")));
        assertTrue(model.soundDefault && !model.vibrate && model.unreadMessageCount == 2);

        // Without extras the same push still parses but is not shown.
        visual.remove("extras");
        game.activity.sendOrderedBroadcast(new Intent(PUSH).setPackage(game.activity.getPackageName()).putExtras(visual), null);
        game.frames(1);
        assertEquals(0, manager.getActiveNotifications().length);
    }

    @Test
    public void oneSignalKeepsPlayerIdTagsOpenedRefAndRendersCustomLayouts() throws Exception {
        // One frame so the OneSignal helper has obtained its player id.
        game.frames(1);
        String playerId = game.activity.oneSignalHelper.getPlayerId();
        assertFalse(playerId.isEmpty());
        // Opening a notification with ref camp7 keeps that ref for the next login.
        OneSignal.openNotification(new JSONObject("{\"ref\":\"camp7\"}"));
        OkeyPlusAuthorization.startGuestHttpLogin("h");
        game.frames(1);
        StandInServer.Request login = Game.server.await("/mobile_login.php", 5000);
        assertEquals(playerId, login.param("onesignal_player_id"));
        assertEquals("camp7", login.param("ref"));

        // The engine reports the login; the ref is used up.
        game.activity.oneSignalHelper.onLoginSuccess("100001", "TR", "tr");
        // Clears the recorded requests so await returns only the next login.
        Game.server.reset();
        OkeyPlusAuthorization.startGuestHttpLogin("h");
        game.frames(1);
        // After onLoginSuccess the ref reads as empty on the next login.
        assertEquals("", Game.server.await("/mobile_login.php", 5000).param("ref"));

        // Setting the status tag also deletes the user_id tag, as the OneSignal log shows.
        game.activity.oneSignalHelper.sendTag("100001", "vip");
        assertTrue(Game.log("OneSignal").containsAll(Arrays.asList("deleteTag user_id", "sendTag status=vip")));

        // OneSignal's SDK hands each received push to the extender service.
        OneSignalNotificationExtender extender = Robolectric.setupService(OneSignalNotificationExtender.class);
        // onHandleWork is protected in JobIntentService, so reflection runs the work on this
        // thread, as if OneSignal's SDK had queued it.
        Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        // One push per customLayout value; each must render with its own layout.
        for (String layout : new String[] {"dark", "light"}) {
            work.invoke(extender, new Intent().putExtra("title", "Gift").putExtra("alert", "Take it")
                    .putExtra("custom", "{\"a\":{\"customLayout\":\"" + layout + "\"}}"));
        }
        List<Integer> layouts = new ArrayList<>();
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            // Inflating the RemoteViews proves the title lands in push_title in both layouts.
            View view = shown.getNotification().contentView.apply(game.activity, new FrameLayout(game.activity));
            assertEquals("Gift", ((TextView) view.findViewById(R.id.push_title)).getText().toString());
            layouts.add(shown.getNotification().contentView.getLayoutId());
        }
        assertTrue(layouts.containsAll(Arrays.asList(R.layout.dark_red_notification, R.layout.light_red_notification)));
    }

    @Test
    public void notificationIsOpenedCancelledBadgedAndFriendsArePosted() throws Exception {
        NotificationInterface notifications = game.activity.notificationInterface;
        HashMap<String, String> extras = new HashMap<>();
        extras.put("ref", "c9");
        // The ref c9 rides in the notification's extras.
        notifications.displayNotification(new NotificationModel().id("n1").title("Gift").message("Open it"), extras);
        StatusBarNotification shown = manager.getActiveNotifications()[0];

        // Plays the user's tap by delivering the saved content intent as a new intent between
        // pause and resume.
        game.controller.pause().newIntent(shadowOf(shown.getNotification().contentIntent).getSavedIntent()).resume();
        // The opened notification's campaign ref travels with the next login.
        OkeyPlusAuthorization.startGuestHttpLogin("h");
        game.frames(1);
        assertEquals("c9", Game.server.await("/mobile_login.php", 5000).param("ref"));

        // Cancels by the id the manager assigned to the shown notification.
        notifications.cancelNotification(shown.getId());
        assertEquals(0, manager.getActiveNotifications().length);

        // The badge count goes out as a broadcast, so the last broadcast sent is the one checked.
        notifications.setIconBadgeCount(3);
        List<Intent> broadcasts = shadowOf(game.activity.getApplication()).getBroadcastIntents();
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(3, badge.getIntExtra("badge_count", -1));
        assertEquals(OkeyPlusActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));

        // The users are posted as JSON arrays of uid and chips objects; an empty list is posted as
        // [].
        notifications.sendPHPCallForNotification(new NotificationPhpCallObject.Builder()
                .url(Game.server.url() + "/notify_friends.php").accessToken("at1").chips(500)
                .onlineUsers(Arrays.asList(new NotificationPhpCallObject.UserInfo("11", 20)))
                .offlineUsers(new ArrayList<NotificationPhpCallObject.UserInfo>()).build());
        StandInServer.Request post = Game.server.await("/notify_friends.php", 5000);
        assertEquals("at1", post.param("access_token"));
        assertEquals("500", post.param("chips"));
        assertEquals("[{\"uid\":\"11\",\"chips\":20}]", post.param("onlineFriendsJson"));
        assertEquals("[]", post.param("offlineFriendsJson"));
    }

    @Test
    public void amazonPushRegistersAndForwardsAMessageThroughAdm() throws Exception {
        // Built directly rather than taken from the activity, with the activity's log.
        AmazonPushNotification amazon = new AmazonPushNotification(game.activity.getLog());
        amazon.initialize(game.activity);
        final String[] registered = {null};
        amazon.register("sender", new PushNotificationRegistrationListener() {
            @Override
            public void onSuccess(String registrationId) {
                registered[0] = registrationId;
            }

            @Override
            public void onFailed(Throwable e) {
                registered[0] = "failed " + e;
            }
        }, true);
        game.frames(1);
        // Registration completes inside the ADM handler service, run here to its end.
        runAdmHandler();
        assertNotNull(amazon.getLocalRegistrationId());
        // The listener receives the same id the object keeps locally.
        assertEquals(amazon.getLocalRegistrationId(), registered[0]);

        // An ADM receive broadcast with an int count is forwarded under an action made of the
        // package name and a suffix, with count turned into the string "3".
        game.activity.sendBroadcast(new Intent(ADMMessageReceiver.ACTION_RECEIVE).setPackage(game.activity.getPackageName())
                .putExtra("message", "Hi").putExtra("count", 3));
        game.frames(1);
        runAdmHandler();
        List<Intent> sent = shadowOf(game.activity.getApplication()).getBroadcastIntents();
        Intent forwarded = sent.get(sent.size() - 1);
        assertEquals(game.activity.getPackageName() + AmazonPushService.AMAZON_PUSH_RECEIVE_ACTION, forwarded.getAction());
        assertEquals("Hi", forwarded.getStringExtra("message"));
        assertEquals("3", forwarded.getStringExtra("count"));
    }

    @Test
    public void peakLocalNotificationIsScheduledAndShown() throws Exception {
        // 90 is the delay in seconds, matching the trigger checked below, and 5 is the
        // notification id used to look the notification up.
        assertTrue(LocalNotificationFacade.createLocalNotification(game.activity, OkeyPlusActivity.class.getName(),
                90, "Bonus", true, true, "Come back", 5));
        // The service's worker thread handles the request.
        Robolectric.setupService(LocalNotificationService.class)
                .onHandleIntent(shadowOf(game.activity.getApplication()).getNextStartedService());
        // The alarm exists only after the service has handled the start request.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + 90_000, alarm.triggerAtTime, 1000);

        alarm.operation.send();
        game.frames(1);
        Notification shown = shadowOf(manager).getNotification(5);
        // Both the alarm intent and the tap intent must carry the immutable flag.
        assertTrue(shadowOf(alarm.operation).isImmutable() && shadowOf(shown.contentIntent).isImmutable());
        assertEquals("Bonus", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(OkeyPlusActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** ADM's part: the handler service that MessageAlertReceiver started runs its intent to the end. */
    private void runAdmHandler() {
        // The receiver must have started AmazonPushService; the service is built from that very
        // intent.
        Intent started = shadowOf(game.activity.getApplication()).getNextStartedService();
        assertEquals(AmazonPushService.class.getName(), started.getComponent().getClassName());
        AmazonPushService service = Robolectric.buildService(AmazonPushService.class, started).create().startCommand(0, 1).get();
        // stopSelf(1) marks the intent handled on the service's worker thread; waiting for it
        // keeps the frame after it from racing that work.
        Game.await(() -> shadowOf(service).getStopSelfId() == 1);
        game.frames(1);
    }

    /**
     * Builds a push aimed at this package with fixed title and message; only the custom payload
     * varies.
     */
    private Intent push(String custom) {
        return new Intent(PUSH).setPackage(game.activity.getPackageName())
                .putExtra("title", "Table ready").putExtra("message", "Join now").putExtra("custom", custom);
    }

    /** Puts the local time (the wall clock is the real one) near half past the hour given, by time zone. */
    private static void clockTo(int hour) {
        // Minutes to move UTC's minute of the day to hour:30, wrapped into 0..1439; at 10:00 UTC
        // (600) and hour 7 this is floorMod(450 − 600, 1440) = 1290.
        long offset = Math.floorMod(hour * 60 + 30 - System.currentTimeMillis() / 60_000 % 1440, 1440);
        // Values past 840 (a +14:00 offset) turn negative, keeping the zone between −09:59 and
        // +14:00: the 1290 from above becomes −150, so GMT-02:30.
        offset = offset > 840 ? offset - 1440 : offset;
        // TimeZone.getTimeZone accepts custom ids of the form GMT±hh:mm.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }
}
