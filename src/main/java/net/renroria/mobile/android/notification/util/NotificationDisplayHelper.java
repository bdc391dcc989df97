/*
 * Builds and posts a system notification from a NotificationModel, taking the small icon, fallback
 * sound and tap-target activity from the app's manifest meta-data. The Bundle and Intent overloads
 * turn their input into a model, using a serialized model if the bundle carries one and otherwise
 * parsing it with NotificationModelParser, and every overload ends in the three-argument model
 * method. That method takes a fresh id from a shared static counter, wraps the model's extras into
 * a PendingIntent for the target activity, and adjusts the sound and vibration defaults. Without
 * an extender the notification is posted at once; with one, posting waits until the extender calls
 * back with the builder and optional custom views.
 */
package net.renroria.mobile.android.notification.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import net.renroria.mobile.android.notification.NotificationExtenderService;
import net.renroria.mobile.android.notification.model.NotificationMetaData;
import net.renroria.mobile.android.notification.model.NotificationModel;

import org.json.JSONException;

public class NotificationDisplayHelper {

    private static final String TAG = NotificationDisplayHelper.class.getSimpleName();

    private static final int NO_SOUND = 0;
    /**
     * Android vibration pattern in milliseconds: wait 0, vibrate 100, pause 200, vibrate 300.
     */
    private static final long[] VIBRATION_PATTERN = { 0, 100, 200, 300 };

    /**
     * The same id is given to the builder and to the channel created on Android 8 and later, so
     * posted notifications land in that channel.
     */
    private static final String CHANNEL_ID = "meldelix_notifications_channel";
    private static final String CHANNEL_NAME = "Notification";
    // Notification ids start at a random value and are incremented for each notification
    private static final AtomicInteger notificationIdGenerator = new AtomicInteger(new Random().nextInt(1073741823) + 666);


    /**
     * Passes no extender, so the notification is posted immediately.
     */
    public static void displayNotification(final Context context, NotificationModel notificationModel) throws NameNotFoundException, ClassNotFoundException {
        displayNotification(context, notificationModel, null);
    }

    public static void displayNotification(final Context context, final Bundle bundle, NotificationExtenderService notificationExtender) throws NameNotFoundException, ClassNotFoundException, JSONException {
        // A model stored under "LocalNotificationModelKey" is used as it is; otherwise the bundle
        // is handed to NotificationModelParser.build.
        NotificationModel notificationModel = bundle != null && bundle.containsKey("LocalNotificationModelKey") ? (NotificationModel) bundle.getSerializable("LocalNotificationModelKey") : NotificationModelParser.build(bundle);
        displayNotification(context, notificationModel, notificationExtender);
    }

    /**
     * Calls displayNotification with the extras bundle of the given intent.
     */
    public static void displayNotification(final Context context, final Intent intent) throws JSONException, NameNotFoundException, ClassNotFoundException {
        displayNotification(context, intent.getExtras(), null);
    }

    /**
     * Throws NameNotFoundException if the app's own package info cannot be read, and
     * ClassNotFoundException if the activity class named in the meta-data cannot be loaded.
     */
    public static void displayNotification(final Context context, NotificationModel notificationModel, NotificationExtenderService notificationExtender) throws NameNotFoundException, ClassNotFoundException{
        // incrementAndGet is atomic, so concurrent calls never get the same id; the seed lies
        // between 666 and 1073742488, so the first id is at least 667 and the counter stays below
        // Integer.MAX_VALUE for about a billion more calls.
        final int notificationId = notificationIdGenerator.incrementAndGet();
        String packageName = context.getPackageName();
        // GET_META_DATA is required; without it applicationInfo.metaData is not filled in.
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

        NotificationMetaData metaData = createNotificationMetaDataFromBundle(applicationInfo.metaData);

        // Create new intent with the value of meta-data item PEAK_GAME_ACTIVITY_CLASS.
        // Then it finds the notification payload and assigns values onto that new intent
        Class<?> clazz;
        clazz = Class.forName(metaData.getActivityClassName());
        Intent openIntent = new Intent(context, clazz);

        // CLEAR_TOP with SINGLE_TOP reuses an instance of the target activity at the top of its
        // task and hands it the intent, instead of stacking a second copy.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The notification id travels in the extras so the opened activity receives it.
        openIntent.putExtra("PeakNotificationIndicator", notificationId);

        if (notificationModel.extrasMap != null){
            // The extras are copied into a HashMap so they go in as a Serializable extra; the
            // model id is added only when extras exist.
            openIntent.putExtra("PeakNotificationPayloadKey", new HashMap<String, String>(notificationModel.extrasMap));
            openIntent.putExtra("PeakNotificationRefKey", notificationModel.id);
        }

        // Android 12 and later require a mutability flag.
        int notificationFlags = PendingIntent.FLAG_IMMUTABLE;
        // The notification id doubles as the request code so each notification gets its own
        // PendingIntent; with a shared code, intents that differ only in their extras would
        // resolve to one existing PendingIntent.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, openIntent, notificationFlags);
        // Starts from all system defaults; the sound and vibration branches below narrow them.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(metaData.getIconResourceId(), 1)
                .setContentTitle(notificationModel.title)
                .setContentText(notificationModel.message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationModel.message))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setPriority(notificationModel.priority.getValue())
                .setDefaults(Notification.DEFAULT_ALL)
                .setTicker(notificationModel.ticketText)
                .setGroup(context.getPackageName());

        // Here soundDefault selects a resource URI, either the meta-data sound or a named raw
        // resource, rather than the system sound.
        if (notificationModel.soundDefault) {
            Uri uri = prepareNotificationSoundUri(context, metaData, notificationModel.soundRes);
            builder.setSound(uri);
            // DEFAULT_SOUND is dropped from the defaults so it cannot override the custom URI.
            // Default lights stay on, and default vibration stays on unless a pattern is set below.
            builder.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND);
        }

        if (notificationModel.vibrate) {
            builder.setVibrate(VIBRATION_PATTERN);
            // DEFAULT_VIBRATE is dropped so it cannot override the custom pattern.
            int defaults = Notification.DEFAULT_ALL & ~Notification.DEFAULT_VIBRATE;
            // With both flags set, the defaults become DEFAULT_ALL minus sound and vibrate,
            // leaving only DEFAULT_LIGHTS; without this step the vibrate branch would put
            // DEFAULT_SOUND back over the URI set above.
            if (notificationModel.soundDefault) {
                defaults &= ~Notification.DEFAULT_SOUND;
            }
            builder.setDefaults(defaults);
        }

        // Nothing is posted on this path until the extender calls complete, which may happen after
        // this method returns; if it never calls, no notification appears.
        if (notificationExtender != null){
            notificationExtender.onExtend(notificationModel, builder, new NotificationExtenderService.OnExtendCompleted() {
                @Override
                public void complete(NotificationCompat.Builder builderToExtend, RemoteViews smallView, RemoteViews bigVie) {
                    if(smallView != null) {
                        // A custom collapsed layout replaces the standard title and text layout.
                        builderToExtend.setContent(smallView);
                    }

                    Notification notification = builderToExtend.build();

                    if (bigVie != null) {
                        // The expanded view is set on the built Notification, and only on API 16
                        // and above.
                        if (Build.VERSION.SDK_INT > 15) {
                            notification.bigContentView = bigVie;
                        }
                    }

                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                    // Channels are required from Android 8; calling create again with the same id
                    // on each post does not add a second channel.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
                        manager.createNotificationChannel(notificationChannel);
                    }

                    // The TAG and id pair identifies the notification, so the fresh id keeps each
                    // one separate rather than replacing the previous one.
                    manager.notify(TAG, notificationId, notification);
                }
            });
        } else {
            final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
                manager.createNotificationChannel(notificationChannel);
            }

            manager.notify(TAG, notificationId, builder.build());
        }
    }

    private static NotificationMetaData createNotificationMetaDataFromBundle(Bundle metaData) {
        NotificationMetaData notificationMetaData = new NotificationMetaData();
        // Bundle.getInt returns 0 for a missing key, so an absent icon or sound entry yields
        // resource id 0.
        notificationMetaData.setIconResourceId(metaData.getInt("PEAK_GAME_ICON"));
        notificationMetaData.setSoundResourceId(metaData.getInt("PEAK_GAME_NOTIFICATION_SOUND"));
        notificationMetaData.setActivityClassName(metaData.getString("PEAK_GAME_ACTIVITY_CLASS"));

        return notificationMetaData;
    }

    private static Uri prepareNotificationSoundUri(final Context context, NotificationMetaData notificationMetaData, String customSoundRes) {
        String packageName = context.getPackageName();
        Uri uri = Uri.parse(String.format("android.resource://%s/%s", packageName, notificationMetaData.getSoundResourceId()));

        if (customSoundRes != null) {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when no raw resource has that name; NO_SOUND matches that
            // value, so an unknown name keeps the meta-data sound.
            int resourceId = resources.getIdentifier(customSoundRes, "raw", packageName);
            if (resourceId != NO_SOUND) {
                uri = Uri.parse(String.format("android.resource://%s/%s", packageName, resourceId));
            }
        }

        return uri;
    }
}
