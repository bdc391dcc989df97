/*
 * Keeps one or more countdown notifications on screen through an Android foreground service. Each
 * notification is keyed by a caller-supplied id and driven by a JSON config that carries an expiry
 * time. The static entry points only allocate an Android id and send intents. onStartCommand
 * dispatches those intents to handlers that change the shared activeStates map, save it to
 * SharedPreferences, and choose which state's notification backs the foreground slot. A
 * main-looper Handler runs one runnable per state, reposting every five seconds and then every
 * second near expiry, until it posts a final expired version. After process death, onCreate
 * reloads saved states and a null-intent restart promotes one of them again.
 */
package net.renroria.OkeyPlus.livenotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.renroria.OkeyPlus.livenotification.models.LiveNotificationConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Foreground service that shows and updates live notifications.
 *
 * <p>Start/stop commands are delivered as service intents. Active notification states are
 * persisted to SharedPreferences so they can be restored when the service is recreated.</p>
 */
public class LiveNotificationForegroundService extends Service {

    private static final String TAG = "LiveNotifManager";
    /**
     * Delay between updater ticks while more than this much time remains before expiry. In the
     * last five seconds the updater switches to one-second ticks so the expired version appears
     * promptly.
     */
    private static final long PROGRESS_UPDATE_INTERVAL_MS = 5_000L;
    /**
     * Scale for every progress value: calculateProgress clamps to 0..100, and both the
     * ProgressStyle path and the RemoteViews bar use this as the maximum.
     */
    private static final int PROGRESS_MAX = 100;
    
    // Service action constants for start command
    private static final String ACTION_START = "ACTION_START";
    private static final String ACTION_STOP = "ACTION_STOP";
    private static final String ACTION_STOP_ALL = "ACTION_STOP_ALL";
    /**
     * These extra keys are reused as the JSON field names in persisted state. Renaming one changes
     * the saved format, and older saved entries would then fail in restoreStates, which discards
     * the whole saved array on any error.
     */
    private static final String EXTRA_NOTIFICATION_ID = "notificationId";
    private static final String EXTRA_CONFIG_JSON = "configJson";
    private static final String EXTRA_ANDROID_NOTIFICATION_ID = "androidNotifId";
    private static final String EXTRA_START_TIME_MILLIS = "startTimeMillis";

    /**
     * Holds a JSON array of active states. persistStates writes it; restoreStates and
     * advanceCounterFromPersistedStates read it.
     */
    private static final String STATE_PREFS_NAME = "live_notification_foreground_state";
    private static final String STATE_PREFS_KEY = "active_states";

    // ---- Per-notification state ----
    private static class NotificationState {
        /**
         * Used with NotificationManager and startForeground, as the request code of the tap
         * PendingIntent, and, offset, as the request code of the delete PendingIntent.
         */
        final int androidNotifId;
        /**
         * Caller's id; it is the key in activeStates, and a start with an id already present
         * replaces that entry.
         */
        final String notificationId;
        final String configJson;           // raw JSON for persisting across process restart
        /**
         * expiresAt from this config is treated as seconds and multiplied by 1000 wherever it is
         * used.
         */
        LiveNotificationConfig config;     // parsed static config
        /**
         * Per-key overrides that safeGet consults before the config's own values, such as
         * subtitle, deeplink or icon names.
         */
        Map<String, String> payload;       // mutable payload snapshot
        /**
         * Wall-clock zero point for the progress bar, captured when startNotification was called.
         */
        long startTimeMillis;
        /**
         * Non-null while an updater is scheduled or has finished after expiry; startAllUpdaters
         * schedules one only where this is null.
         */
        Runnable updateRunnable;
        /**
         * Set once the expired notification has been posted, so the runnable returns without
         * rescheduling. It is not saved, so a state restored after expiry posts its expired
         * version once more.
         */
        boolean hasPostedExpiredState;
        
        // Cached values to reduce CPU overhead
        PendingIntent cachedPendingIntent;
        /**
         * Decoded once; a null result (no name, missing drawable or failed decode) makes each full
         * build try again.
         */
        Bitmap cachedLargeIcon;
        /**
         * Zero means not yet resolved. A configured colour that parses to 0 is therefore parsed
         * again on every full build.
         */
        int cachedProgressBarColor = 0;
        /**
         * Built when the state is created or restored and reused for every rebuild;
         * buildNotification never replaces it.
         */
        PendingIntent cachedDeleteIntent;
        /**
         * Zero means unresolved; the first buildNotification fills it with the compact icon or the
         * application icon.
         */
        int cachedSmallIconResId = 0;

        NotificationState(int androidNotifId, String notificationId, LiveNotificationConfig config,
                          String configJson, long startTimeMillis, Map<String, String> payload) {
            this.androidNotifId = androidNotifId;
            this.notificationId = notificationId;
            this.configJson = configJson;
            this.config = config;
            // Copies the given map so later changes to this state's payload do not touch the
            // caller's map; null becomes an empty map.
            this.payload = payload != null ? new HashMap<>(payload) : new HashMap<>();
            this.startTimeMillis = startTimeMillis;
            this.hasPostedExpiredState = false;
        }
    }

    // ---- Static state ----
    private static final AtomicInteger androidIdCounter = new AtomicInteger(9006);
    /**
     * Static so it outlives a service instance and is shared by the static helpers and the
     * instance. Service callbacks and handler runnables both run on the main thread. HashMap order
     * is unspecified, so the "first" state picked when the foreground slot must move is arbitrary.
     */
    private static final HashMap<String, NotificationState> activeStates = new HashMap<>();
    /**
     * Created lazily on the main looper by ensureHandler; the updater runnables are posted here.
     */
    private static Handler handler;

    /**
     * Set in onCreate and cleared in onDestroy. Static helpers call startForeground,
     * stopForeground and stopSelf through it.
     */
    private static LiveNotificationForegroundService sInstance;
    /**
     * Android id currently passed to startForeground, or -1 when no notification backs the
     * foreground slot.
     */
    private static int foregroundNotifId = -1;

    // ---- Service lifecycle ----

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ensureHandler();
        // Only refills activeStates from preferences; promotion to foreground and updaters are
        // left to onStartCommand.
        restoreStates(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sInstance = null;

        // Cancels scheduled runnables but keeps activeStates and the saved preferences. A later
        // onCreate in the same process therefore reuses the in-memory states, because
        // restoreStates skips a non-empty map.
        for (NotificationState state : activeStates.values()) {
            stopStateHandlers(state);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is what a START_STICKY service receives when the system restarts it after
        // its process was killed.
        String action = intent != null ? intent.getAction() : null;
        
        if (ACTION_START.equals(action)) {
            handleStartCommand(intent);
        } else if (ACTION_STOP.equals(action)) {
            handleStopCommand(intent);
        } else if (ACTION_STOP_ALL.equals(action)) {
            stopAllNotificationsInternal(this);
        } else if (intent == null) {
            restoreForegroundState();
        }
        
        // Checked after every command. A start that left nothing active still came through
        // startForegroundService, so it must call startForeground before stopping.
        // START_NOT_STICKY keeps the system from restarting an empty service, while START_STICKY
        // brings a live one back with a null intent.
        if (activeStates.isEmpty()) {
            if (ACTION_START.equals(action)) {
                fulfillForegroundStartContractAndStop();
            } else {
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; all communication goes through start intents.
        return null;
    }

    // ---- Static public API ----

    /**
     * Start a new notification in the app process. Returns the Android notification ID.
     */
    public static int startNotification(Context context, String notificationId, String configJson) {
        int androidNotifId = -1;
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LiveNotificationChannel.ensureChannel(context);
        }

        // Reads ids from saved state first, so a fresh process whose counter restarted from its
        // initial value does not hand out an id still used by a notification the service will
        // restore. For example, saved ids 9006 and 9007 move the counter to 9008, so this call
        // returns 9008.
        advanceCounterFromPersistedStates(context);
        // The id is allocated in the calling process and returned before the service has handled
        // the intent. The service can still reject the start, for example when the config fails to
        // parse.
        androidNotifId = androidIdCounter.getAndIncrement();

        // Send start command to the service
        Intent startIntent = new Intent(context, LiveNotificationForegroundService.class);
        startIntent.setAction(ACTION_START);
        startIntent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        startIntent.putExtra(EXTRA_ANDROID_NOTIFICATION_ID, androidNotifId);
        startIntent.putExtra(EXTRA_CONFIG_JSON, configJson);
        // Captured at the call site, so progress is measured from the request rather than from
        // when the service processes it.
        startIntent.putExtra(EXTRA_START_TIME_MILLIS, System.currentTimeMillis());

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This obliges the service to call startForeground promptly; handleStartCommand or
                // fulfillForegroundStartContractAndStop does so.
                context.startForegroundService(startIntent);
            } else {
                context.startService(startIntent);
            }
        } catch (Exception e) {
            // Failure is only logged; the allocated id is still returned even though no
            // notification may appear.
            Log.e(TAG, "Failed to start foreground service", e);
        }

        Log.d(TAG, "startNotification: id=" + notificationId + " androidId=" + androidNotifId);
        return androidNotifId;
    }

    /**
     * Stop a specific notification.
     */
    public static void stopNotification(Context context, String notificationId) {
        Intent stopIntent = new Intent(context, LiveNotificationForegroundService.class);
        // Sent with startService, not startForegroundService, so there is no foreground
        // obligation. If the service is not running, onCreate restores the saved states first and
        // this stop then removes the one entry.
        stopIntent.setAction(ACTION_STOP);
        stopIntent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        sendServiceCommand(context, stopIntent, ACTION_STOP);
    }

    /**
     * Stop all notifications.
     */
    public static void stopAllNotifications(Context context) {
        Intent stopAllIntent = new Intent(context, LiveNotificationForegroundService.class);
        stopAllIntent.setAction(ACTION_STOP_ALL);
        sendServiceCommand(context, stopAllIntent, ACTION_STOP_ALL);
    }

    /**
     * Handles a dismissed notification by stopping it.
     */
    public static void onNotificationDismissed(Context context, String notificationId) {
        // Dismissal goes through the normal stop path, which also removes the entry from saved
        // state.
        stopNotification(context, notificationId);
    }

    private static void sendServiceCommand(Context context, Intent intent, String action) {
        try {
            // Exceptions from startService are logged and swallowed, so callers get no sign that
            // the command was not delivered.
            context.startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "Failed to send service command: " + action, e);
        }
    }

    /**
     * Handle start command from intent.
     */
    private void handleStartCommand(Intent intent) {
        String notificationId = intent.getStringExtra(EXTRA_NOTIFICATION_ID);
        String configJson = intent.getStringExtra(EXTRA_CONFIG_JSON);
        int androidNotifId = intent.getIntExtra(EXTRA_ANDROID_NOTIFICATION_ID, -1);
        // Falls back to the current time only if the extra is missing; startNotification always
        // sets it.
        long startTimeMillis = intent.getLongExtra(EXTRA_START_TIME_MILLIS, System.currentTimeMillis());

        // -1 is the getIntExtra default, so a negative id means the extra was absent. Returning
        // here can leave activeStates empty, and onStartCommand then takes the fallback
        // foreground-and-stop path.
        if (notificationId == null || configJson == null || androidNotifId < 0) {
            Log.e(TAG, "Start command is missing required notification data");
            return;
        }

        try {
            // A second start with the same notificationId replaces the first: its runnable is
            // removed and its Android notification is cancelled, and the new state gets the new
            // Android id from the intent.
            NotificationState existingState = activeStates.remove(notificationId);
            if (existingState != null) {
                stopStateHandlers(existingState);
                cancelNotification(this, existingState.androidNotifId);
            }

            // fromJson failures fall to the catch below. By then any earlier state with this id
            // has already been removed and cancelled.
            LiveNotificationConfig config = LiveNotificationConfig.fromJson(configJson);
            Map<String, String> payload = config.getInitialPayload() != null
                    ? config.getInitialPayload()
                    : new HashMap<>();
            NotificationState state = new NotificationState(
                    androidNotifId,
                    notificationId,
                    config,
                    configJson,
                    startTimeMillis,
                    payload
            );
            state.cachedDeleteIntent = buildDeleteIntent(this, notificationId, androidNotifId);

            activeStates.put(notificationId, state);
            // Keeps the in-process counter above every id seen, including ids allocated by
            // startNotification in a different counter instance.
            advanceAndroidIdCounter(androidNotifId);

            // Written before promotion so the new state is saved even if startForeground throws.
            persistStates(this);
            int previousForegroundId = foregroundNotifId;
            // Each start moves the foreground slot to the newest state.
            promoteToForeground(this, state);
            if (previousForegroundId != -1 && previousForegroundId != foregroundNotifId) {
                // Changing the foreground id removes the previous foreground notification, so it
                // is posted again.
                for (NotificationState other : activeStates.values()) {
                    if (other.androidNotifId == previousForegroundId) {
                        notifyIfPermitted(this, other.androidNotifId, buildNotification(this, other));
                    }
                }
            }
            // Schedules runnables only for states without one, so existing countdowns keep their
            // current schedule.
            startAllUpdaters(this);
        } catch (Exception e) {
            Log.e(TAG, "Failed to handle start command", e);
        }
    }

    /**
     * Handle stop command from intent.
     */
    private void handleStopCommand(Intent intent) {
        String notificationId = intent.getStringExtra(EXTRA_NOTIFICATION_ID);
        // A stop intent without an id is ignored.
        if (notificationId != null) {
            stopNotificationInternal(this, notificationId);
        }
    }

    /**
     * Restore foreground state after process death.
     */
    private void restoreForegroundState() {
        // Runs on a sticky restart, after onCreate has already refilled activeStates from
        // preferences.
        if (!activeStates.isEmpty()) {
            // Promote first available notification to foreground
            NotificationState firstState = activeStates.values().iterator().next();
            promoteToForeground(this, firstState);
            startAllUpdaters(this);
        }
    }

    // ---- Internal lifecycle ----

    private static void stopNotificationInternal(Context context, String notificationId) {
        // Unknown ids return early without touching saved state or the service.
        NotificationState state = activeStates.remove(notificationId);
        if (state == null) return;

        stopStateHandlers(state);
        // Saved before the notification changes so the stopped entry is not restored later.
        persistStates(context);

        // stopForeground(true) removes the foreground notification itself, so no separate cancel
        // is needed. Another state then takes the slot, or the service stops when none remain. If
        // no instance exists, the else branch just cancels the notification.
        if (sInstance != null && foregroundNotifId == state.androidNotifId) {
            sInstance.stopForeground(true);
            foregroundNotifId = -1;

            if (!activeStates.isEmpty()) {
                NotificationState next = activeStates.values().iterator().next();
                promoteToForeground(sInstance, next);
            } else {
                sInstance.stopSelf();
            }
        } else {
            cancelNotification(context, state.androidNotifId);
        }

        Log.d(TAG, "stopNotification: id=" + notificationId);
    }

    private static void stopAllNotificationsInternal(Context context) {
        // Each runnable is unscheduled and each posted notification cancelled while iterating; the
        // map is cleared only afterwards, outside the loop.
        for (NotificationState state : activeStates.values()) {
            stopStateHandlers(state);
            cancelNotification(context, state.androidNotifId);
        }
        activeStates.clear();
        persistStates(context);

        if (sInstance != null) {
            // Removes the foreground notification and ends the service; the id is reset so later
            // promotions start clean.
            sInstance.stopForeground(true);
            sInstance.stopSelf();
            foregroundNotifId = -1;
        }

        Log.d(TAG, "stopAllNotifications");
    }

    private static void cancelNotification(Context context, int androidNotifId) {
        NotificationManager nm = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // Cancelling an id that is not posted has no effect, so callers need not check first.
            nm.cancel(androidNotifId);
        }
    }

    private static void notifyIfPermitted(Context context, int androidNotifId, Notification notification) {
        // On API 33 and above, updates are silently skipped without POST_NOTIFICATIONS.
        // startForeground in promoteToForeground does not go through this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (context.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                Log.w(TAG, "POST_NOTIFICATIONS permission not granted");
                return;
            }
        }

        NotificationManager nm = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.notify(androidNotifId, notification);
        }
    }

    // ---- Build notification ----

    private static Notification buildNotification(Context context, NotificationState state) {
        // Full rebuild: resolves text overrides, rebuilds the tap intent, fills the missing
        // caches, then renders through buildNotificationFromCache.
        LiveNotificationConfig config = state.config;
        Map<String, String> payload = state.payload;

        // Each text is read from the payload first, then the config. expiredSubtitle falls back to
        // the resolved subtitle, so payload {subtitle: "A"} with no expiredSubtitle shows "A"
        // after expiry too.
        String subtitle = safeGet(payload, "subtitle", config.getSubtitle());
        String secondaryIconName = safeGet(payload, "secondaryIconName", config.getSecondaryIconName());
        String expiredSubtitle = safeGet(payload, "expiredSubtitle", subtitle);
        String deeplink = safeGet(payload, "deeplink", config.getDeeplink());

        long expiryMillis = config.getExpiresAt() * 1000;
        long now = System.currentTimeMillis();
        // Expired as soon as the wall clock reaches the expiry time; no grace period applies.
        boolean isExpired = now >= expiryMillis;

        // Cache values to reduce CPU overhead
        state.cachedPendingIntent = buildTapIntent(context, state.notificationId, deeplink, state.androidNotifId);
        
        // Resolved once per state and then reused by all later builds, including progress-only
        // ones.
        if (state.cachedSmallIconResId == 0) {
            state.cachedSmallIconResId = getDrawableResId(context, config.getCompactIconName());
            if (state.cachedSmallIconResId == 0) {
                state.cachedSmallIconResId = context.getApplicationInfo().icon;
            }
        }
        
        if (state.cachedLargeIcon == null) {
            state.cachedLargeIcon = loadLargeIcon(context, secondaryIconName);
        }
        
        if (state.cachedProgressBarColor == 0) {
            state.cachedProgressBarColor = parseColor(config.getProgressBar().color);
        }

        // Computed from the same now used for isExpired, so an expired build always gets
        // PROGRESS_MAX.
        int progress = calculateProgress(state, expiryMillis, now);

        return buildNotificationFromCache(context, state, subtitle, expiredSubtitle, expiryMillis, isExpired, progress);
    }

    /**
     * Build a notification for progress updates, reusing the cached intents and icons
     * instead of resolving them again.
     * @param context Context
     * @param state NotificationState
     * @return Notification with updated progress
     */
    private static Notification buildProgressOnly(Context context, NotificationState state) {
        // Reads only the two subtitle texts and leaves every cache untouched, so icons, colour and
        // tap intent come from the last full build.
        LiveNotificationConfig config = state.config;
        Map<String, String> payload = state.payload;

        String subtitle = safeGet(payload, "subtitle", config.getSubtitle());
        String expiredSubtitle = safeGet(payload, "expiredSubtitle", subtitle);

        long expiryMillis = config.getExpiresAt() * 1000;
        long now = System.currentTimeMillis();
        boolean isExpired = now >= expiryMillis;

        int progress = calculateProgress(state, expiryMillis, now);
        return buildNotificationFromCache(context, state, subtitle, expiredSubtitle, expiryMillis, isExpired, progress);
    }

    /**
     * Utility method to build notification from cached values.
     * @param context Context
     * @param state NotificationState
     * @param subtitle Notification subtitle
     * @param expiredSubtitle Expired subtitle
     * @param expiryMillis Expiry time in milliseconds
     * @param isExpired Whether the notification has expired
     * @param progress Progress percentage
     * @return Notification
     */
    private static Notification buildNotificationFromCache(Context context, NotificationState state,
                                                           String subtitle, String expiredSubtitle,
                                                           long expiryMillis, boolean isExpired,
                                                           int progress) {
        LiveNotificationConfig config = state.config;

        // Chosen on every build, so a change in the system's answer switches the style on the next
        // tick.
        boolean usePromotedProgress = false;
        if (Build.VERSION.SDK_INT >= 36) {
            NotificationManager nm = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            try { // API 36 method, not in the SDK compiled against: called by reflection
                // A false answer or a missing NotificationManager leaves the RemoteViews path in
                // use.
                usePromotedProgress = nm != null && (Boolean) NotificationManager.class.getMethod("canPostPromotedNotifications").invoke(nm);
            } catch (ReflectiveOperationException e) { usePromotedProgress = false; }
        }

        // Uses the same literal channel id as fulfillForegroundStartContractAndStop.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context, "live_notification_channel_v3")
                .setSmallIcon(state.cachedSmallIconResId)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setColor(state.cachedProgressBarColor);

        // Apply cached PendingIntent
        if (state.cachedPendingIntent != null) {
            builder.setContentIntent(state.cachedPendingIntent);
        }

        // Apply cached delete intent
        if (state.cachedDeleteIntent != null) {
            builder.setDeleteIntent(state.cachedDeleteIntent);
        }

        if (usePromotedProgress) {
            // ── Baklava: system-managed progress + chronometer ──
            NotificationCompat.ProgressStyle progressStyle = new NotificationCompat.ProgressStyle();
            // Progress is set both on the style and, below, on the builder's classic progress
            // fields.
            progressStyle.setStyledByProgress(true);
            progressStyle.setProgress(progress);
            progressStyle.setProgressIndeterminate(false);

            builder.setStyle(progressStyle)
                   .setRequestPromotedOngoing(true);

            if (state.cachedLargeIcon != null) {
                builder.setLargeIcon(state.cachedLargeIcon);
            }

            // In this path the config title is the bold sub text and the subtitle becomes the
            // content title.
            SpannableString boldTitle = new SpannableString(config.getTitle());
            boldTitle.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, boldTitle.length(), 0);
            builder.setSubText(boldTitle);

            if (isExpired) {
                builder.setContentTitle(expiredSubtitle)
                       .setContentText(config.getExpiredContentText());
            } else {
                builder.setContentTitle(subtitle)
                       .setContentText(config.getContentText());
            }

            // Before expiry, the system chronometer counts down to expiryMillis, so the shown time
            // moves between the five-second reposts. After expiry the time is hidden.
            if (isExpired) {
                builder.setShowWhen(false)
                       .setUsesChronometer(false);
            } else {
                builder.setWhen(expiryMillis)
                       .setShowWhen(true)
                       .setUsesChronometer(true)
                       .setChronometerCountDown(true);
            }

            builder.setProgress(PROGRESS_MAX, progress, false);

        } else {
            // ── Legacy: RemoteViews ──
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            // Builder title and text are set even with custom views; they are what shows when
            // buildRemoteViews returns null for a missing layout.
            builder.setContentTitle(isExpired ? expiredSubtitle : subtitle);
            builder.setContentText(isExpired ? config.getExpiredContentText() : config.getContentText());

            // The same method renders both sizes; the final flag adds the main icon and content
            // text only to the expanded one.
            RemoteViews collapsed = buildRemoteViews(context, state,
                    "live_notification_collapsed", subtitle, expiredSubtitle, expiryMillis, isExpired, progress, false);
            RemoteViews expanded = buildRemoteViews(context, state,
                    "live_notification_expanded", subtitle, expiredSubtitle, expiryMillis, isExpired, progress, true);

            if (collapsed != null) {
                builder.setCustomContentView(collapsed);
            }
            if (expanded != null) {
                builder.setCustomBigContentView(expanded);
            }
        }

        return builder.build();
    }

    /**
     * @param expanded false for the collapsed (non-expanded) variant, true for the expanded variant.
     *                 The expanded-only views (iconName, content) are populated only when true.
     */
    private static RemoteViews buildRemoteViews(Context context, NotificationState state,
                                                String layoutName,
                                                String subtitle, String expiredSubtitle,
                                                long expiryMillis, boolean isExpired, int progress,
                                                boolean expanded) {
        String pkg = context.getPackageName();
        // The layout is looked up by name at runtime; a missing layout yields null, and the caller
        // then skips that custom view.
        int layoutId = context.getResources().getIdentifier(layoutName, "layout", pkg);

        if (layoutId == 0) {
            // Custom layout missing — the builder's own title/text are used instead
            Log.e(TAG, "Custom layout not found: " + layoutName);
            return null;
        }

        LiveNotificationConfig config = state.config;

        RemoteViews views = new RemoteViews(pkg, layoutId);

        // Each view id is resolved by name, and 0 means the layout lacks it and that part is
        // skipped, so a layout may leave out any of these views.
        int titleId      = resIdOf(context, "ln_title");
        int chronoId     = resIdOf(context, "ln_chrono");
        int progressId   = resIdOf(context, "ln_progress");
        int iconId       = resIdOf(context, "ln_icon");
        int secondIconId = resIdOf(context, "ln_secondary_icon");
        int contentId    = resIdOf(context, "ln_content");

        if (expanded && iconId != 0) {
            // Resolved on every build rather than cached, unlike the small and large icons.
            String iconName = safeGet(state.payload, "iconName", config.getIconName());
            int iconResId = getDrawableResId(context, iconName);
            if (iconResId != 0) {
                views.setImageViewResource(iconId, iconResId);
                views.setViewVisibility(iconId, View.VISIBLE);
            } else {
                views.setViewVisibility(iconId, View.GONE);
            }
        }

        if (secondIconId != 0) {
            String secondaryIconName = safeGet(state.payload, "secondaryIconName", config.getSecondaryIconName());
            int secondIconResId = getDrawableResId(context, secondaryIconName);
            if (secondIconResId != 0) {
                views.setImageViewResource(secondIconId, secondIconResId);
                views.setViewVisibility(secondIconId, View.VISIBLE);
            } else {
                views.setViewVisibility(secondIconId, View.GONE);
            }
        }

        // In night mode only the title and content text are forced to white; otherwise the
        // layout's own colours apply.
        boolean isNight = (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

        if (titleId != 0) {
            views.setTextViewText(titleId, isExpired ? expiredSubtitle : subtitle);
            if (isNight) views.setTextColor(titleId, 0xFFFFFFFF);
        }

        if (progressId != 0) {
            views.setProgressBar(progressId, PROGRESS_MAX, progress, false);

            // setColorStateList on RemoteViews needs API 31, so older versions keep the tint
            // defined in the layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                int progressColor = parseColor(config.getProgressBar().color);
                views.setColorStateList(progressId, "setProgressTintList",
                        ColorStateList.valueOf(progressColor));
            }
        }

        if (chronoId != 0) {
            if (isExpired) {
                views.setViewVisibility(chronoId, View.GONE);
            } else {
                views.setViewVisibility(chronoId, View.VISIBLE);

                // Parsed on every build; parseColor's fallback applies when the config colour is
                // missing or invalid.
                int chronoColor = parseColor(config.getCountdownStyle().color);
                views.setTextColor(chronoId, chronoColor);

                // Chronometer bases use elapsedRealtime, so the remaining wall-clock time is added
                // to the current elapsed time. With 90 s left and elapsedRealtime at 1,000,000 ms,
                // the base is 1,090,000 ms and a countdown shows 1:30.
                long countdownBaseMs = SystemClock.elapsedRealtime()
                        + (expiryMillis - System.currentTimeMillis());
                views.setChronometerCountDown(chronoId, true);
                views.setChronometer(chronoId, countdownBaseMs, null, true);
            }
        }

        if (expanded && contentId != 0) {
            views.setTextViewText(contentId,
                    isExpired ? config.getExpiredContentText() : config.getContentText());
            if (isNight) views.setTextColor(contentId, 0xFFFFFFFF);
        }

        return views;
    }

    /** Resolves a view ID at runtime; returns 0 if the ID doesn't exist in the layout. */
    private static int resIdOf(Context context, String idName) {
        // Looks the name up in this app's package resources, not the system's.
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    private static void startUpdater(Context context, String notifId, NotificationState state) {
        ensureHandler();

        state.updateRunnable = new Runnable() {
            @Override
            public void run() {
                // Looks the state up by id on every run instead of holding it. A stopped or
                // removed entry therefore ends the loop at its next tick.
                NotificationState current = activeStates.get(notifId);
                if (current == null || current.hasPostedExpiredState) {
                    return;
                }

                long expiryTime = current.config.getExpiresAt() * 1000;
                long now = System.currentTimeMillis();

                if (now >= expiryTime) {
                    // Marked before building, so the runnable is not rescheduled. updateRunnable
                    // stays non-null, so startAllUpdaters does not revive a finished countdown.
                    current.hasPostedExpiredState = true;

                    // A full rebuild rather than a progress-only one, so the expired texts, hidden
                    // chronometer and progress 100 are posted together.
                    Notification expiredNotif = buildNotification(context, current);
                    notifyIfPermitted(context, current.androidNotifId, expiredNotif);
                    persistStates(context);

                    Log.d(TAG, "Timer expired for id=" + notifId);
                    return;
                }

                // Use lightweight progress-only builder instead of full notification rebuild
                Notification notification = buildProgressOnly(context, current);
                notifyIfPermitted(context, current.androidNotifId, notification);

                // With 12 s left the next tick comes in 5 s; with 3 s left it comes in 1 s. The
                // expired version therefore appears within about a second of expiry.
                long remaining = expiryTime - now;
                long nextDelay = remaining > PROGRESS_UPDATE_INTERVAL_MS
                        ? PROGRESS_UPDATE_INTERVAL_MS
                        : 1000L;
                handler.postDelayed(this, nextDelay);
            }
        };

        // The first tick runs on the next pass of the main loop, which posts the first periodic
        // update.
        handler.post(state.updateRunnable);
    }

    private static void stopStateHandlers(NotificationState state) {
        if (handler != null && state.updateRunnable != null) {
            // Removing callbacks also drops a tick that is already queued; clearing the field lets
            // startAllUpdaters schedule a fresh runnable later.
            handler.removeCallbacks(state.updateRunnable);
        }
        state.updateRunnable = null;
    }

    private static void ensureHandler() {
        if (handler == null) {
            // The main looper runs runnables on the thread that also runs the service callbacks
            // which change activeStates.
            handler = new Handler(Looper.getMainLooper());
        }
    }

    private static void startAllUpdaters(Context context) {
        for (NotificationState state : activeStates.values()) {
            // States whose runnable has already run to expiry still hold it and are skipped.
            if (state.updateRunnable == null) {
                startUpdater(context, state.notificationId, state);
            }
        }
    }

    private static void promoteToForeground(Context context, NotificationState state) {
        // A full build, so promotion refreshes every cache for this state.
        Notification notification = buildNotification(context, state);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // Passes the special-use service type on API 34 and above; older versions use the
                // two-argument form.
                sInstance.startForeground(state.androidNotifId, notification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            } else {
                sInstance.startForeground(state.androidNotifId, notification);
            }
            // Recorded only when startForeground succeeds; on failure the previous value is kept
            // and the error is logged.
            foregroundNotifId = state.androidNotifId;
        } catch (Exception e) {
            Log.e(TAG, "Failed to start foreground", e);
        }
    }

    /**
     * Foreground-service starts used for notifications should still satisfy Android's contract if
     * the request is dropped because the payload is invalid or a race consumed every notification.
     */
    private void fulfillForegroundStartContractAndStop() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LiveNotificationChannel.ensureChannel(this);
            }

            Notification fallbackNotification = new NotificationCompat.Builder(
                    this,
                    "live_notification_channel_v3"
            )
                    .setSmallIcon(getApplicationInfo().icon)
                    .build();

            // Takes a value from the shared counter so the placeholder id cannot collide with a
            // live notification.
            int fallbackId = androidIdCounter.getAndIncrement();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(
                        fallbackId,
                        fallbackNotification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                );
            } else {
                startForeground(fallbackId, fallbackNotification);
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to fulfill foreground start contract", e);
        }

        // Runs even if startForeground failed; the placeholder notification is removed right away
        // and the service ends.
        stopForeground(true);
        stopSelf();
    }

    private static void persistStates(Context context) {
        // The whole array is rebuilt from activeStates on every call, so saved state always
        // mirrors the map at that moment.
        JSONArray activeArray = new JSONArray();
        try {
            for (NotificationState state : activeStates.values()) {
                JSONObject item = new JSONObject();
                item.put(EXTRA_ANDROID_NOTIFICATION_ID, state.androidNotifId);
                item.put(EXTRA_NOTIFICATION_ID, state.notificationId);
                item.put(EXTRA_CONFIG_JSON, state.configJson);
                item.put(EXTRA_START_TIME_MILLIS, state.startTimeMillis);
                // The payload is stored as a nested JSON object; readPayload turns it back into
                // strings.
                item.put("payload", new JSONObject(state.payload));
                activeArray.put(item);
            }

            context.getSharedPreferences(STATE_PREFS_NAME, Context.MODE_PRIVATE)
                    .edit()
                    .putString(STATE_PREFS_KEY, activeArray.toString())
                    .commit();
        } catch (Exception e) {
            Log.e(TAG, "Failed to persist notification states", e);
        }
    }

    private static void restoreStates(Context context) {
        // A non-empty map means this process already holds live states, which take priority over
        // the saved copy.
        if (!activeStates.isEmpty()) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(STATE_PREFS_NAME, Context.MODE_PRIVATE);
        String savedState = prefs.getString(STATE_PREFS_KEY, null);
        if (savedState == null || savedState.isEmpty()) {
            return;
        }

        try {
            JSONArray activeArray = new JSONArray(savedState);

            for (int i = 0; i < activeArray.length(); i++) {
                JSONObject item = activeArray.getJSONObject(i);

                // getString, getInt and getLong throw for missing or mistyped fields. Any bad
                // entry drops every restored state and deletes the saved key.
                String notificationId = item.getString(EXTRA_NOTIFICATION_ID);
                String configJson = item.getString(EXTRA_CONFIG_JSON);
                int androidNotifId = item.getInt(EXTRA_ANDROID_NOTIFICATION_ID);
                long startTimeMillis = item.getLong(EXTRA_START_TIME_MILLIS);

                LiveNotificationConfig config = LiveNotificationConfig.fromJson(configJson);
                // A missing payload object gives an empty map, so all text falls back to the
                // config.
                Map<String, String> payload = readPayload(item.optJSONObject("payload"));

                NotificationState state = new NotificationState(
                        androidNotifId,
                        notificationId,
                        config,
                        configJson,
                        startTimeMillis,
                        payload
                );
                state.cachedDeleteIntent = buildDeleteIntent(context, notificationId, androidNotifId);

                activeStates.put(notificationId, state);
                // Restored ids push the counter past them, so later allocations in this process
                // skip ids already in use.
                advanceAndroidIdCounter(androidNotifId);
            }

            Log.d(TAG, "Restored notification states: count=" + activeStates.size());
        } catch (Exception e) {
            Log.e(TAG, "Failed to restore notification states", e);
            activeStates.clear();
            prefs.edit().remove(STATE_PREFS_KEY).apply();
        }
    }

    private static Map<String, String> readPayload(JSONObject payloadJson) {
        Map<String, String> payload = new HashMap<>();
        if (payloadJson == null) {
            return payload;
        }
        Iterator<String> keys = payloadJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every value is stored through optString, so numbers and booleans come back as their
            // string form.
            payload.put(key, payloadJson.optString(key, ""));
        }
        return payload;
    }

    private static void advanceAndroidIdCounter(int usedAndroidNotifId) {
        // Only ever raises the counter to usedAndroidNotifId + 1. A counter at 9010 with used id
        // 9007 stays 9010; used id 9012 moves it to 9013. When compareAndSet loses to a concurrent
        // change, the loop re-reads and tries again.
        int nextId = usedAndroidNotifId + 1;
        while (true) {
            int currentNextId = androidIdCounter.get();
            if (currentNextId >= nextId) {
                return;
            }
            if (androidIdCounter.compareAndSet(currentNextId, nextId)) {
                return;
            }
        }
    }

    private static void advanceCounterFromPersistedStates(Context context) {
        // Runs in the caller's process before the service has loaded anything. It reads only the
        // saved ids, and a parse failure just leaves the counter as it is.
        String saved = context.getSharedPreferences(STATE_PREFS_NAME, Context.MODE_PRIVATE)
                .getString(STATE_PREFS_KEY, null);
        if (saved == null || saved.isEmpty()) {
            return;
        }
        try {
            JSONArray activeArray = new JSONArray(saved);
            for (int i = 0; i < activeArray.length(); i++) {
                advanceAndroidIdCounter(activeArray.getJSONObject(i).getInt(EXTRA_ANDROID_NOTIFICATION_ID));
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to read persisted notification ids", e);
        }
    }

    private static int calculateProgress(NotificationState state, long expiryTime, long now) {
        // At or past expiry the bar is full.
        if (expiryTime <= now) {
            return PROGRESS_MAX;
        }

        // A positive initialProgress stretches the total duration backwards from expiry. Start 0,
        // expiry 60,000 ms and 0.5 give a duration of 120,000 ms and an effective start of -60,000
        // ms, so progress is 50 at start and 75 at 30,000 ms. A value of zero or less leaves the
        // span unscaled.
        float initialProgress = state.config.getProgressBar().initialProgress;
        long totalDuration = expiryTime - state.startTimeMillis;
        if (initialProgress > 0) {
            totalDuration = (long) (totalDuration / initialProgress);
        }

        // A start time at or after expiry makes the span non-positive, which is reported as full.
        if (totalDuration <= 0) {
            return PROGRESS_MAX;
        }

        long effectiveStart = expiryTime - totalDuration;
        long elapsed = now - effectiveStart;
        int progress = (int) ((elapsed * PROGRESS_MAX) / totalDuration);
        // Clamped to 0..100, so a clock earlier than the effective start shows 0.
        return Math.min(Math.max(progress, 0), PROGRESS_MAX);
    }

    // ---- Helpers ----

    private static int getDrawableResId(Context context, String name) {
        // Returns 0 for a null or empty name, which callers treat as no icon.
        if (name == null || name.isEmpty()) return 0;
        // Normalised first, with "Big-Icon 2" becoming "big_icon_2"; if that finds nothing, the
        // raw name is tried. toLowerCase uses the default locale.
        String sanitized = name.toLowerCase().replace("-", "_").replace(" ", "_");
        int resId = context.getResources().getIdentifier(sanitized, "drawable", context.getPackageName());
        if (resId == 0) {
            resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        return resId;
    }

    private static Bitmap loadLargeIcon(Context context, String secondaryIconName) {
        if (secondaryIconName == null || secondaryIconName.isEmpty()) return null;
        int resId = getDrawableResId(context, secondaryIconName);
        if (resId == 0) {
            Log.w(TAG, "loadLargeIcon: drawable not found for name=" + secondaryIconName);
            return null;
        }
        try {
            // decodeResource returns null when the resource cannot be decoded as a bitmap; that
            // null is passed on like a missing name.
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (Exception e) {
            Log.w(TAG, "Failed to load large icon: " + secondaryIconName, e);
            return null;
        }
    }

    /**
     * Builds a PendingIntent that routes to LiveNotificationTapActivity
     * when the user taps the notification. The notification id, the Android
     * notification id and, if present, the deep link are passed as extras.
     */
    private static PendingIntent buildTapIntent(Context context, String notificationId,
                                                 String deeplink, int androidNotifId) {
        Intent activityIntent = new Intent(context, LiveNotificationTapActivity.class);
        activityIntent.putExtra("notification_id", notificationId);
        activityIntent.putExtra("android_notif_id", androidNotifId);

        if (deeplink != null && !deeplink.isEmpty()) {
            activityIntent.putExtra("deeplink", deeplink);
            // With a deeplink, the VIEW action and data URI make each link's intent distinct; the
            // link is also passed as an extra.
            activityIntent.setAction(Intent.ACTION_VIEW);
            activityIntent.setData(Uri.parse(deeplink));
        } else {
            // Without a deeplink, the action carries the notification id, so intents for different
            // notifications do not compare equal.
            activityIntent.setAction("tap_action_" + notificationId);
        }

        // CLEAR_TOP so an existing instance in the back stack is reused
        // instead of stacking a new one on top.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The request code is the Android id. FLAG_UPDATE_CURRENT replaces the extras of an
        // existing PendingIntent with the same request code and intent.
        return PendingIntent.getActivity(
                context, androidNotifId, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Builds a PendingIntent delivered to {@link LiveNotificationDismissReceiver}
     * when the notification is removed.
     */
    private static PendingIntent buildDeleteIntent(Context context, String notificationId, int androidNotifId) {
        Intent intent = new Intent(context, LiveNotificationDismissReceiver.class);
        intent.setAction("net.renroria.OkeyPlus.livenotification.DISMISSED");
        intent.putExtra("notification_id", notificationId);
        // PendingIntent requestCode is offset so it doesn't collide with the
        // android_notif_id used for the content intent (different PIs must
        // have different request codes or Android treats them as the same).
        int requestCode = androidNotifId + 50000;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // Immutable with update-current, so each rebuild for the same id refreshes the extras of
        // one PendingIntent.
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    private static int parseColor(String hexColor) {
        // A null, empty or unparseable colour gives the same fixed fallback; Color.parseColor
        // throws for unknown strings.
        if (hexColor == null || hexColor.isEmpty()) return 0xFF32C5FF;
        try {
            return Color.parseColor(hexColor);
        } catch (Exception e) {
            return 0xFF32C5FF;
        }
    }

    private static String safeGet(Map<String, String> map, String key, String defaultValue) {
        // A key that is present but maps to null also falls back to the default, the same as an
        // absent key.
        if (map != null && map.containsKey(key)) {
            String val = map.get(key);
            return val != null ? val : defaultValue;
        }
        return defaultValue;
    }
}
