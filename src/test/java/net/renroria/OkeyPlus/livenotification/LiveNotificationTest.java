/*
 * Plays a Unity host and Android around the live notification code. The game calls
 * LiveNotificationManager, which starts the foreground service. The test then drains the
 * started-service intents into one service controller and idles the main looper, so the shown
 * notification can be read. The same path covers the update after expiry and ending by id. A tap
 * goes through LiveNotificationTapActivity, and a swipe is reported to Unity. Configs without an
 * activityType start nothing.
 */
package net.renroria.OkeyPlus.livenotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import net.renroria.OkeyPlus.OkeyPlusActivity;
import net.renroria.OkeyPlus.livenotification.models.LiveNotificationConfig;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * Live notifications as a Unity host drives them: the host's activity is UnityPlayer.currentActivity
 * and the game calls LiveNotificationManager. Android's part (running the service commands, taps and
 * swipes) is played here.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveNotificationTest {
    private Application app;
    private NotificationManager manager;
    private LiveNotificationManager live;
    /**
     * Built from the first command and reused for later ones, so every command reaches the same
     * service instance.
     */
    private ServiceController<LiveNotificationForegroundService> service;

    @Before
    public void hostStarts() {
        ShadowLog.clear();
        app = RuntimeEnvironment.getApplication();
        // Without this grant, the notification could not be posted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        manager = app.getSystemService(NotificationManager.class);
        // The code under test finds the host activity through this static field.
        UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
        live = new LiveNotificationManager();
    }

    @Test
    public void serviceShowsUpdatesAndEndsItsNotificationAndTapsAndSwipesReachTheGame() throws Exception {
        // The expiry is in seconds since the epoch, 2 seconds from now.
        long expiresAt = System.currentTimeMillis() / 1000 + 2;
        Notification shown = start(expiresAt);
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Round 2", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Starts soon", shown.extras.getString(Notification.EXTRA_TEXT));

        // past its expiry (the wall clock is the real one) the updater shows the expired text
        for (int i = 0; i < 60 && System.currentTimeMillis() < expiresAt * 1000; i++) {
            Thread.sleep(50);
        }
        // Runs the updater's delayed work, up to 5 simulated seconds, so it sees the expired time
        // and switches to expiredContentText.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Started", shown().extras.getString(Notification.EXTRA_TEXT));

        live.endNotification("cup");
        runServiceCommands();
        assertEquals(0, manager.getActiveNotifications().length);
        assertFalse(live.isNotificationActive("cup"));

        // a tap opens the game and ends the notification
        Intent tap = shadowOf(start(expiresAt + 60).contentIntent).getSavedIntent();
        Robolectric.buildActivity(LiveNotificationTapActivity.class, tap).setup();
        // The tap activity opens the game's activity and also queues a command that ends the
        // notification.
        assertEquals(OkeyPlusActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        runServiceCommands();
        assertEquals(0, manager.getActiveNotifications().length);

        // a swipe is reported to the game through Unity
        start(expiresAt + 60).deleteIntent.send();
        // Lets the delete intent's handling run before the resulting service command is drained.
        shadowOf(Looper.getMainLooper()).idle();
        runServiceCommands();
        assertEquals(0, manager.getActiveNotifications().length);
        // The dismissal reaches Unity as a message to
        // LiveNotificationService.OnNativeNotificationDismissed, with the activity type "cup".
        assertEquals("UnitySendMessage LiveNotificationService.OnNativeNotificationDismissed(cup)",
                ShadowLog.getLogsForTag("Unity").get(0).msg);
    }

    @Test
    public void configWithoutActivityTypeIsRejected() {
        String config = "{\"title\":\"Cup\",\"expiresAt\":" + (System.currentTimeMillis() / 1000 + 20) + "}";
        // Parsing fails, and startNotification starts no service.
        assertThrows(JSONException.class, () -> LiveNotificationConfig.fromJson(config));
        live.startNotification(config);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The game starts a notification; Android runs the service command; returns what is shown. */
    private Notification start(long expiresAt) {
        // Starts notification "cup": its title comes from subtitle, its text from contentText, and
        // after expiresAt from expiredContentText.
        live.startNotification("{\"activityType\":\"cup\",\"title\":\"Cup\",\"subtitle\":\"Round 2\","
                + "\"contentText\":\"Starts soon\",\"expiredContentText\":\"Started\",\"expiresAt\":" + expiresAt + "}");
        runServiceCommands();
        return shown();
    }

    private Notification shown() {
        assertEquals(1, manager.getActiveNotifications().length);
        return manager.getActiveNotifications()[0].getNotification();
    }

    private void runServiceCommands() {
        // Takes every service intent started so far, in order, until none are left.
        for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null) {
                service = Robolectric.buildService(LiveNotificationForegroundService.class, command).create();
            }
            // Delivers the intent with flags 0 and start id 1.
            service.withIntent(command).startCommand(0, 1);
        }
        // Runs whatever the commands posted to the main thread, such as posting or cancelling the
        // notification.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
