/*
 * Obtains a Firebase token for the device, reports it to a listener and saves it in preferences
 * together with the app version code. initialize must supply an Activity first, because the Play
 * services check, the error dialog and the background task all go through it. register checks Play
 * services, then uses the saved token when useCache allows it and the version still matches.
 * Otherwise it starts an AsyncTask on the UI thread, guarded by a timer that cancels the task
 * after 15 seconds. isFailedBefore keeps each register call from reporting more than one failure.
 */
package net.renroria.mobile.android.notification.push;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;

public class GooglePushNotification implements PushNotificationInterface {

    /**
     * These preference keys are read and written across the class; renaming them loses values
     * saved under the old names.
     */
    private static final String PROPERTY_REGISTRATION_ID = "GCM_REGISTRATION_ID";
    private static final String PROPERTY_APP_VERSION = "GCM_APP_VERSION";
    private static final String PROPERTY_GOOGLE_PLAY_SERVICES_ERROR_DIALOG_DISPLAYED = "GCM_ERROR_DIALOG_DISPLAYED";

    /**
     * Request code the Play services error dialog uses when it starts its resolution activity for
     * a result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9471;

    /**
     * 15000 ms, that is 15 seconds, before scheduleTimer cancels the background task.
     */
    private static final long REGISTER_TIMEOUT = 15000L;

    private Activity activity;

    private PreferencesInterface preferencesInterface;
    private ApplicationBuildInterface buildInterface;
    private Logger log;
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Volatile because the worker thread, the UI thread and register all read or write it.
     */
    private volatile boolean isFailedBefore;

    @Inject
    public GooglePushNotification(Logger log, PreferencesInterface preferencesInterface, ApplicationBuildInterface buildInterface) {
        this.log = log;
        this.preferencesInterface = preferencesInterface;
        this.buildInterface = buildInterface;
    }

    public void initialize(Activity activity) {
        this.activity = activity;
    }

    public void register(final String senderId, final PushNotificationRegistrationListener gcmRegistrationListener, boolean useCache) {
        String registrationId;
        log.d("Requesting gcm registration id. Sender id : " + senderId + " useCache : " + useCache);
        if (!checkPlayServices()) {
            log.d("Google play services not available.");
            onFailed(new RuntimeException("Google play services not available."), gcmRegistrationListener);
            return;
        }

        // Reset for each call, so this call's first failure still reaches its listener.
        isFailedBefore = false;
        registrationId = null;

        // With useCache false, a new token is always requested, even when one is saved.
        if (useCache) {
            registrationId = getSavedRegistrationId();
        }

        if (registrationId != null) {
            onSuccess(registrationId, gcmRegistrationListener);
        } else {
            registerInBackground(senderId, gcmRegistrationListener);
        }
    }

    @Override
    public String getLocalRegistrationId() {
        return preferencesInterface.getString(PROPERTY_REGISTRATION_ID, null);
    }

    private void registerInBackground(final String senderId, final PushNotificationRegistrationListener gcmRegistrationListener) {
        // AsyncTask must be created and executed on the UI thread, hence runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AsyncTask<PushNotificationRegistrationListener, Void, Void> asyncTask = new AsyncTask<PushNotificationRegistrationListener, Void, Void>() {
                    @Override
                    protected Void doInBackground(PushNotificationRegistrationListener... listeners) {
                        try {
                            long timeBefore = System.currentTimeMillis();

                            final String token = FirebaseInstanceId.getInstance().getToken();
                            // A null token is turned into an exception so the catch below reports
                            // it as a failure.
                            if (token == null) {
                                throw new NullPointerException("FCM token is null.");
                            }

                            // The timeout is stopped before saving, so a token that arrives in
                            // time is not followed by a Timeout failure.
                            cancelTimer();
                            saveRegistrationId(token);
                            // Storing the version code lets isApplicationUpdated reject this token
                            // after an app update.
                            saveApplicationVersion();
                            long timeSpent = System.currentTimeMillis() - timeBefore;
                            log.d(String.format("GCM [%s] registration id received [%s ms] %s", senderId, timeSpent, token));
                            // Once the timeout has cancelled the task, onCancelled reports the
                            // failure; the token stays saved for the next register call.
                            if (!isCancelled()) {
                                onSuccess(token, gcmRegistrationListener);
                            }
                        } catch (Exception ex) {
                            log.e("register failed ", ex);
                            onFailed(ex, gcmRegistrationListener);
                            cancelTimer();
                        }
                        return null;
                    }

                    @Override
                    protected void onCancelled() {
                        // Runs after the timer's cancel(true); the isFailedBefore guard in
                        // onFailed drops it if the catch already reported a failure.
                        onFailed(new RuntimeException("Timeout"), gcmRegistrationListener);
                    }
                };

                // The timer is armed before execute, so the timeout counts from the start of the
                // task.
                scheduleTimer(asyncTask);
                asyncTask.execute(gcmRegistrationListener);
            }
        });
    }

    /**
     * Cancels both the task and its Timer; a cancelled Timer cannot be reused, so scheduleTimer
     * always creates a new one.
     */
    private void cancelTimer() {

        if (timerTask != null) {
            timerTask.cancel();
        }

        if (timer != null) {
            timer.cancel();
            log.d("GCM registration timer canceled.");
        }
    }

    private void scheduleTimer(final AsyncTask<PushNotificationRegistrationListener, Void, Void> asyncTask) {
        cancelTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                log.d("Canceling GCM registration async task.");
                // cancel(true) interrupts the worker thread and makes onCancelled run instead of
                // onPostExecute.
                asyncTask.cancel(true);
            }
        };
        timer.schedule(timerTask, REGISTER_TIMEOUT);
    }

    private void saveApplicationVersion() {
        this.preferencesInterface.putInt(PROPERTY_APP_VERSION, buildInterface.getAppVersionCode());
    }

    private void saveRegistrationId(String refreshedToken) {
        preferencesInterface.putString(PROPERTY_REGISTRATION_ID, refreshedToken);
    }

    private String getSavedRegistrationId() {
        final String registrationId = this.preferencesInterface.getString(PROPERTY_REGISTRATION_ID, null);
        if (registrationId == null) {
            log.d("Saved gcm registration id not found.");
            return null;
        }
        log.d("Saved registration id found " + registrationId);

        // A token saved under another version code is discarded. For example, a token saved under
        // 41 when the app is now at 42 makes this return null, which forces a new request.
        if (isApplicationUpdated()) {
            log.d("Application is updated, will request new registration id.");
            return null;
        }

        log.d("Using saved registration id");
        return registrationId;
    }

    private boolean checkPlayServices() {
        // Any result other than SUCCESS fails the check, and register then reports failure. For
        // recoverable errors the dialog is offered only once, because the flag stays in
        // preferences.
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        boolean playServicesError = (resultCode != ConnectionResult.SUCCESS);
        if (playServicesError) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                if (!isGpsErrorDialogDisplayed()) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST);
                            dialog.show();
                        }
                    });
                    // The flag is set right away, even though the dialog is only shown later on
                    // the UI thread.
                    setGpsErrorDialogDisplayed();
                } else {
                    log.d("Gps error dialog displayed before.");
                }
            } else {
                log.d("Google Play Services is not supported on this.device");
            }
            return false;
        }
        return true;
    }

    private boolean isGpsErrorDialogDisplayed() {
        return preferencesInterface.getBoolean(PROPERTY_GOOGLE_PLAY_SERVICES_ERROR_DIALOG_DISPLAYED, false);
    }

    private void setGpsErrorDialogDisplayed() {
        preferencesInterface.putBoolean(PROPERTY_GOOGLE_PLAY_SERVICES_ERROR_DIALOG_DISPLAYED, true);
    }

    private boolean isApplicationUpdated() {
        // The MIN_VALUE default makes a missing saved version count as updated, unless the current
        // version code is itself MIN_VALUE.
        final int registeredVersion = preferencesInterface.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        final int currentVersion = buildInterface.getAppVersionCode();
        return registeredVersion != currentVersion;
    }

    private void onSuccess(String registrationId, PushNotificationRegistrationListener gcmRegistrationListener) {

        // With a null listener the result is simply dropped; the background path has already saved
        // the token.
        if (gcmRegistrationListener != null) {
            gcmRegistrationListener.onSuccess(registrationId);
        }
    }

    private void onFailed(Throwable throwable, PushNotificationRegistrationListener gcmRegistrationListener) {
        // Only the first failure of a register call is delivered; later ones, such as onCancelled
        // after a caught exception, are ignored. With a null listener the flag stays false.
        if (isFailedBefore) {
            return;
        }

        if (gcmRegistrationListener != null) {
            gcmRegistrationListener.onFailed(throwable);
            isFailedBefore = true;
        }
    }
}
