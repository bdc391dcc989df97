/*
 * Abstract JobIntentService that an app subclasses to customise notifications before they are
 * shown. createIntent builds an intent with this class's name as action, scoped to the app's
 * package, and returns it only if some declared service resolves for it; AndroidNotification falls
 * back to direct display on null. onHandleWork passes the extras and this service to
 * NotificationDisplayHelper. Subclasses implement onExtend and hand back a builder and views
 * through OnExtendCompleted. They can use the download and text helpers to fill RemoteViews.
 */
package net.renroria.mobile.android.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import net.renroria.mobile.android.notification.model.NotificationModel;
import net.renroria.mobile.android.notification.push.PushNotificationBroadcastReceiver;
import net.renroria.mobile.android.notification.util.NotificationDisplayHelper;

public abstract class NotificationExtenderService extends JobIntentService {

    /**
     * Every enqueueWork call uses this one fixed job id.
     */
    private static final int EXTENDER_SERVICE_JOB_ID = 443466;
    public static final String LOCAL_NOTIFICATION_MODEL_KEY = "LocalNotificationModelKey";

    public interface OnExtendCompleted {
        public void complete(NotificationCompat.Builder builder, RemoteViews remoteViews, RemoteViews expandedRemoteViews);
    }

    /**
     * Targets the class named in the app's meta-data, not this abstract class.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, new ComponentName(context, getActualExtenderClassName(context)), EXTENDER_SERVICE_JOB_ID, intent);
    }

    /**
     * Reads the application meta-data key notificationExtenderClassName. Any exception, including
     * a null metaData bundle, falls back to this class's own name.
     */
    private static String getActualExtenderClassName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaDataBundle = applicationInfo.metaData;
            return metaDataBundle.getString("notificationExtenderClassName");
        } catch (Exception e) {
            return NotificationExtenderService.class.getName();
        }
    }

    /**
     * The model travels as a Serializable extra under LOCAL_NOTIFICATION_MODEL_KEY.
     */
    public static Intent createIntent(Context context, NotificationModel notificationModel) {
        Bundle extrasBundle = new Bundle();
        extrasBundle.putSerializable(LOCAL_NOTIFICATION_MODEL_KEY, notificationModel);
        return createIntent(context, extrasBundle);
    }

    /**
     * replaceExtras drops any extras already on the new intent. setPackage limits the query to
     * services of this app. A null or empty query result means no extender is declared, and the
     * caller gets null.
     */
    public static Intent createIntent(Context context, Bundle extrasBundle) {
        Intent intent = new Intent();

        if (extrasBundle != null) {
            intent.replaceExtras(extrasBundle);
        }
        intent.setAction(NotificationExtenderService.class.getName());
        intent.setPackage(context.getPackageName());

        List<ResolveInfo> resolvedServices = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_RESOLVED_FILTER);
        if (resolvedServices != null && !resolvedServices.isEmpty()) {
            return intent;
        }

        return null;
    }

    /**
     * Display errors are caught, so the wakeful completion below still runs after a failure.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        try {
            NotificationDisplayHelper.displayNotification(this.getApplicationContext(), intent.getExtras(), this);
        } catch (Exception exception) {
            Log.e("NotificationExtenderService", "Failed to display extended notification", exception);
        }

        // Below Android O, the intent is completed through
        // PushNotificationBroadcastReceiver.completeWakefulIntent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            PushNotificationBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * The subclass receives the model and the original builder and reports its result, including
     * collapsed and expanded views, through onExtendCompleted.
     */
    public abstract void onExtend(NotificationModel localNotificationModel, NotificationCompat.Builder originalBuilder, OnExtendCompleted onExtendCompleted);

    /**
     * Blocks the calling thread while fetching; onHandleWork runs off the main thread. Returns
     * null on any IOException, or when BitmapFactory cannot decode the bytes.
     */
    protected Bitmap downloadImage(String urlString) {
        Bitmap image = null;
        BufferedInputStream bis = null;
        InputStream is = null;
        try {
            URL url = new URL(urlString);
            URLConnection conn = url.openConnection();
            conn.connect();
            is = conn.getInputStream();
            bis = new BufferedInputStream(is);
            image = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (IOException e) {
        }
        return image;
    }

    /**
     * A failed download sets a null bitmap on the view.
     */
    protected void downloadImageTo(String urlString, RemoteViews remoteViews, int imageResourceId) {
        final Bitmap decodedBitmap = downloadImage(urlString);
        remoteViews.setImageViewBitmap(imageResourceId, decodedBitmap);
    }

    protected void setText(String value, RemoteViews remoteViews, int textViewId) {
        remoteViews.setTextViewText(textViewId, value);
    }
}
