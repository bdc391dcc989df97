/*
 * Runs the whole Android side of the game around the native engine. onCreate injects the services,
 * initializes them in dependency order, puts a JNIView on screen and starts the static helpers the
 * engine calls. The static instance field is how those static methods reach the injected services,
 * so none of them may run before onCreate. The lifecycle callbacks pass pause and resume on to the
 * view, sound, ads and the engine's background flag. Rewarded-video requests move to the UI
 * thread, and ad results move back to the GL thread through JNIHandler before they reach JNILib.
 */
package net.renroria.OkeyPlus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdRequest;
import com.squareup.otto.Bus;

import java.nio.IntBuffer;

import javax.inject.Inject;
import javax.inject.Named;

import dagger.ObjectGraph;
import net.renroria.OkeyPlus.fabric.CrashlyticsAndroid;
import net.renroria.OkeyPlus.rating.RatingManager;
import net.renroria.OkeyPlus.util.OneSignalHelper;
import net.renroria.OkeyPlus.util.TimerManagerUpdater;
import net.renroria.OkeyPlus.util.sessionlogger.SessionLogManager;
import net.renroria.mobile.android.apptracking.AdjustAndroid;
import net.renroria.mobile.android.buildinfo.AndroidBuild;
import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.ccpa.AndroidCCPA;
import net.renroria.mobile.android.ccpa.ICCPA;
import net.renroria.mobile.android.ccpa.cache.AndroidCCPACache;
import net.renroria.mobile.android.ccpa.cache.ICCPACache;
import net.renroria.mobile.android.common.util.AndroidPreferences;
import net.renroria.mobile.android.common.util.AndroidUtilsImpl;
import net.renroria.mobile.android.common.util.AndroidUtilsInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.common.uuid.UUIdInterface;
import net.renroria.mobile.android.common.uuid.UUidAndroid;
import net.renroria.mobile.android.deeplink.AndroidDeepLink;
import net.renroria.mobile.android.deeplink.DeepLinkInterface;
import net.renroria.mobile.android.eos.AndroidEOS;
import net.renroria.mobile.android.eos.IEOS;
import net.renroria.mobile.android.facebook.FacebookInterface;
import net.renroria.mobile.android.file.AndroidFiles;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.gdpr.GDPRService;
import net.renroria.mobile.android.gdpr.GDPRServiceInterface;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.inappbilling.IabInterface;
import net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.notification.AndroidNotification;
import net.renroria.mobile.android.notification.NotificationInterface;
import net.renroria.mobile.android.notification.OnNotificationOpenedListener;
import net.renroria.mobile.android.notification.model.NotificationOpenedPayload;
import net.renroria.mobile.android.notification.push.GooglePushNotification;
import net.renroria.mobile.android.notification.push.PushNotificationInterface;
import net.renroria.mobile.android.screenshot.AndroidScreenshot;
import net.renroria.mobile.android.screenshot.ScreenshotInterface;
import net.renroria.mobile.android.spinner.AndroidSpinner;
import net.renroria.mobile.android.spinner.SpinnerInterface;
import net.renroria.mobile.android.ztrack.IMeldelixAnalytics;
import net.renroria.mobile.android.ztrack.MeldelixAnalyticsAndroid;
import net.renroria.mobile.android.ztrack.builddata.AndroidBuildData;
import net.renroria.mobile.android.ztrack.builddata.IBuildData;
import net.renroria.mobile.android.ztrack.db.MeldelixDB;
import net.renroria.mobile.android.ztrack.device.AndroidDeviceData;
import net.renroria.mobile.android.ztrack.device.IDeviceData;
import net.renroria.mobile.android.ztrack.prefs.AndroidPrefs;
import net.renroria.mobile.android.ztrack.prefs.IPrefs;

/**
 * The game's only activity. It builds the object graph, shows the engine's GL view and hands the
 * graph objects to the static fronts that the engine calls.
 */
public class OkeyPlusActivity extends Activity implements AdmobAndroid.AdmobListener {

    /**
     * The rewarded video ad unit is not part of this tree; the ad is loaded with this placeholder.
     */
    private static final String ADMOB_REWARDED_ID = "YOUR_ADMOB_REWARDED_ID";
    /**
     * Sent with the campaign screen's startActivityForResult; the result comes back as
     * requestCode, which onActivityResult first offers to okeyPlusPurchase.
     */
    private static final int MOTHERS_DAY_CAMPAIGN_REQUEST_CODE = 2001;

    /**
     * Set in onCreate. The static methods below read it without a null check, so they need
     * onCreate to have run.
     */
    private static OkeyPlusActivity instance;

    /**
     * Whether interstitials may be shown to the current user.
     */
    public static boolean canDisplayAd = true;

    @Inject Logger log;
    @Inject HttpRequestInterface http;
    @Inject Bus bus;
    @Inject TaskExecutorInterface taskExecutor;
    @Inject Files fileModule;
    @Inject PreferencesInterface preferencesInterface;
    @Inject ApplicationBuildInterface buildInterface;
    @Inject SessionLogger sessionLogger;
    @Inject IMeldelixAnalytics zTrack;
    @Inject IPrefs zTrackPrefs;
    @Inject IDeviceData zTrackDeviceData;
    @Inject IBuildData zTrackBuildData;
    @Inject SpinnerInterface spinnerInterface;
    @Inject OneSignalHelper oneSignalHelper;
    @Inject IabInterface iabInterface;
    @Inject FacebookInterface facebookInterface;
    @Inject ScreenshotInterface screenshot;
    @Inject PushNotificationInterface pushNotificationInterface;
    @Inject NotificationInterface notificationInterface;
    @Inject ImageRepository imageRepository;
    /**
     * Same type as imageRepository; the qualifier selects the separate gift binding.
     */
    @Inject @Named("giftImageRepo") ImageRepository giftImageRepo;
    @Inject AdjustHelper adjustHelper;
    @Inject DeepLinkInterface deepLink;
    @Inject CampaignStatusInterface campaignStatusService;
    @Inject UUIdInterface uuid;
    @Inject AndroidUtilsInterface androidUtils;
    @Inject GDPRServiceInterface gdprService;
    @Inject DownloadPartnerImage downloadPartnerImage;
    @Inject TicketCampaignManager ticketCampaignManager;
    @Inject BasicAlarm basicAlarm;
    @Inject IEOS eos;
    @Inject ICCPA ccpa;
    @Inject ICCPACache ccpaCache;

    JNIView gameView;
    OkeyPlusPurchase okeyPlusPurchase;
    /**
     * Created in onCreate rather than injected. getCrashlytics hands it out as a
     * CrashlyticsInterface.
     */
    CrashlyticsAndroid crashlytics;
    /**
     * Built in onCreate as an AdmobAndroid with this activity as its listener, which is why the
     * ad* methods below exist.
     */
    IAdmob rewardedVideo;
    private String meldelixId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so that any step below reaching the activity through
        // getInstance finds it.
        instance = this;

        // After this line every @Inject field is filled. The casts below assume the module binds
        // these exact Android classes; binding another implementation makes onCreate throw
        // ClassCastException.
        ObjectGraph.create(new OkeyPlusDaggerModule()).inject(this);

        // Platform parts first: files, preferences and build data are read by everything below.
        ((AndroidFiles) fileModule).initialize(this);
        ((AndroidPreferences) preferencesInterface).initialize(this);
        ((AndroidBuild) buildInterface).initialize(this);
        ((UUidAndroid) uuid).setContext(this);
        ((AndroidUtilsImpl) androidUtils).setContext(this);
        ((AndroidSpinner) spinnerInterface).initialize(this);
        ((GooglePushNotification) pushNotificationInterface).initialize(this);
        // Placed after initialize(this), so the push service has its context before it registers.
        pushNotificationInterface.register(ConnectionManager.GCM_SENDER_ID, null, true);
        ((AndroidNotification) notificationInterface).init(this, new OnNotificationOpenedListener() {
            // Only the campaign id is taken from the payload; wasOnCreateIntent plays no part.
            @Override
            public void onNotificationOpened(NotificationOpenedPayload payload, boolean wasOnCreateIntent) {
                // The next login carries the campaign ref, as it does for a OneSignal notification.
                oneSignalHelper.onNotificationOpened(payload.get(Constants.CAMPAIGN_ID_KEY));
            }
        });
        ((AndroidDeepLink) deepLink).initialize(getIntent());
        ((AndroidCCPACache) ccpaCache).init(this);
        // Both repositories are initialized one by one, since each is its own binding.
        imageRepository.initialize();
        giftImageRepo.initialize();

        // Created before SessionLogManager.initialize, which receives it.
        crashlytics = new CrashlyticsAndroid();
        crashlytics.init(this);
        SessionLogManager.initialize(log, sessionLogger, crashlytics);
        // Paired with endSession in onDestroy.
        SessionLogManager.startSession();

        ((AndroidPrefs) zTrackPrefs).init(this);
        ((AndroidDeviceData) zTrackDeviceData).init(this);
        ((AndroidBuildData) zTrackBuildData).init(this);
        ((MeldelixAnalyticsAndroid) zTrack).setMeldelixDB(MeldelixDB.getInstance(this));
        // Runs only after the prefs, device data, build data and database have been set up for the
        // analytics object.
        zTrack.initialize();

        // Created after the services above and before the screenshot service, which needs the view
        // to exist.
        gameView = new JNIView(this);
        setContentView(gameView);
        ((AndroidScreenshot) screenshot).initialize(gameView);

        // The static fronts the engine calls.
        OkeyPlusSupport.initialize();
        // The language check depends on OkeyPlusSupport.initialize having run just before.
        OkeyPlusSupport.doInitialLanguageCheck();
        // Kept in a field because onActivityResult, onDestroy and initializeIab all go through it.
        okeyPlusPurchase = new OkeyPlusPurchase();
        okeyPlusPurchase.initialize();
        FacebookAPI.getInstance().initialize(this, bus);
        GiftImageProvider.getInstance().initialize();
        OkeyPlusSound.initialize(this);
        PaymentUtil.initialize();
        RatingManager.initialize();
        OkeyPlusAdManager.initialize();
        AdMobHelper.initialize(this);
        Chartboost.setDelegate(new ChartboostCustomDelegate());
        GDPRManager.initialize((GDPRService) gdprService, this);
        CCPAManager.initialize((AndroidCCPA) ccpa, (AndroidEOS) eos);
        oneSignalHelper.initialize(this);
        // The second argument is true whenever ConnectionManager does not report production.
        adjustHelper.initialize(this, !ConnectionManager.isProd(), AdjustHelper.ADJUST_API_KEY);
        basicAlarm.initialize(this);
        // Passes this activity as the AdmobListener, so the SDK's results arrive at adLoaded and
        // the other ad* methods.
        rewardedVideo = new AdmobAndroid(this, new AdRequest.Builder().build(), ADMOB_REWARDED_ID, log, this,
                TimerManagerUpdater.timerManager);
    }

    @Override
    protected void onStart() {
        // super runs first on start, while onStop below calls super last, so analytics always sees
        // the activity already started.
        super.onStart();
        ((MeldelixAnalyticsAndroid) zTrack).onStart();
    }

    @Override
    protected void onStop() {
        ((MeldelixAnalyticsAndroid) zTrack).onStop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view resumes before sound and ads, and the engine is told it is in the foreground
        // last, at 537.
        gameView.onResume();
        OkeyPlusSound.resumeLobbyMusic();
        CCPAManager.onResume();
        ((AndroidNotification) notificationInterface).onResume(getIntent());
        AdjustAndroid.onResume();
        rewardedVideo.onResume();
        JNILib.SetInBackground(false);
    }

    @Override
    protected void onPause() {
        OkeyPlusSound.pauseLobbyMusic();
        AdjustAndroid.onPause();
        rewardedVideo.onPause();
        // The engine is told it is in the background before the view pauses, in the reverse of
        // onResume's order.
        JNILib.SetInBackground(true);
        gameView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Purchase and ad resources are released before the session ends and before
        // super.onDestroy.
        okeyPlusPurchase.onDestroy();
        rewardedVideo.onDestroy();
        SessionLogManager.endSession();
        ((MeldelixAnalyticsAndroid) zTrack).onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the one in onResume, see the new intent
        // instead of the launch intent.
        setIntent(intent);
        ((AndroidDeepLink) deepLink).initialize(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Billing gets the first look at every result; when it returns true the result is consumed
        // and Facebook never sees it.
        if (okeyPlusPurchase.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        FacebookAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static OkeyPlusActivity getInstance() {
        // Null until the first onCreate.
        return instance;
    }

    // Persistent parameters the engine and the ad rules keep, in the application's preferences.
    public static long GetLongParam(String key, long defaultValue) {
        // Returns defaultValue when the key is missing. A key stored with another type makes
        // SharedPreferences throw ClassCastException, so each key must keep one type.
        return OkeyPlusApplication.getPreferences().getLong(key, defaultValue);
    }

    public static void SetLongParam(String key, long value) {
        // apply() makes the value visible to readers at once and writes it to disk in the
        // background.
        OkeyPlusApplication.getPreferences().edit().putLong(key, value).apply();
    }

    public static int GetIntParam(String key, int defaultValue) {
        return OkeyPlusApplication.getPreferences().getInt(key, defaultValue);
    }

    public static void SetIntParam(String key, int value) {
        OkeyPlusApplication.getPreferences().edit().putInt(key, value).apply();
    }

    /**
     * A player without a valid Facebook session plays as a guest.
     */
    public static boolean isGuest() {
        // Depends only on the Facebook session at the moment of the call, so the result can change
        // during the run.
        return !instance.facebookInterface.isSessionValid();
    }

    public static void openWebBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK opens the URL in the viewer's own task, not on top of the game.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instance.startActivity(intent);
    }

    /**
     * Starts billing once the engine knows the user: fetches the user's product list from the store.
     */
    public static void initializeIab(String userId) {
        // Hands the injected billing interface to the purchase helper together with the user id
        // from the engine.
        instance.okeyPlusPurchase.initializeIab(instance.iabInterface, userId);
    }

    public static void openPartnerPopup(String url) {
        Intent intent = new Intent(instance, PartnerActivity.class);
        intent.putExtra(Constants.EXTRA_PARTNER_URL, url);
        instance.startActivity(intent);
    }

    public static void openMothersDayCampaign(String url) {
        Intent intent = new Intent(instance, MothersDayCampaignActivity.class);
        intent.putExtra(MothersDayCampaignActivity.MOTHERS_DAY_CAMPAIGN_URL_KEY, url);
        instance.startActivityForResult(intent, MOTHERS_DAY_CAMPAIGN_REQUEST_CODE);
    }

    // Rewarded video for the engine. The ad SDK is driven on the UI thread; the results come back
    // to the engine through the AdmobListener methods below.
    public static void requestRewardedVideo() {
        // runOnUiThread runs the request at once when already on the UI thread and otherwise posts
        // it. The request itself is asynchronous; its outcome arrives later at adLoaded or
        // adFailedToLoad.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.rewardedVideo.requestAd();
            }
        });
    }

    public static boolean canShowRewardedVideo() {
        // Unlike the request and show methods, this query runs on the caller's thread.
        return instance.rewardedVideo.canShowAd();
    }

    public static void showRewardedVideo() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.rewardedVideo.showAd();
            }
        });
    }

    @Override
    public void adLoaded() {
        // SDK callbacks do not run on the GL thread, so the call into the engine is queued. It
        // runs at the next JNIHandler.update, before that frame's Step.
        JNIHandler.postRunnable(new Runnable() {
            @Override
            public void run() {
                JNILib.adLoaded();
            }
        });
    }

    @Override
    public void adFailedToLoad(final int errorStatus) {
        JNIHandler.postRunnable(new Runnable() {
            @Override
            public void run() {
                JNILib.adFailedToLoad(errorStatus);
            }
        });
    }

    @Override
    public void adShowCompleted() {
        JNIHandler.postRunnable(new Runnable() {
            @Override
            public void run() {
                JNILib.adShowCompleted();
            }
        });
    }

    @Override
    public void adShowNotCompleted() {
        // This result, like adShowCompleted, reaches the engine only on the GL thread through the
        // queue.
        JNIHandler.postRunnable(new Runnable() {
            @Override
            public void run() {
                JNILib.adShowNotCompleted();
            }
        });
    }

    /**
     * Local notification for the engine: schedules (or, with a delay of zero or less, cancels) alarm id.
     */
    public static void setAlarm(int id, long seconds, String title, String message) {
        // Passes the alarm id, delay, title and message straight on to the injected alarm service.
        instance.basicAlarm.setAlarm(id, seconds, title, message);
    }

    /**
     * Called on the GL thread when the engine has finished.
     */
    public void terminate() {
        // finish must run on the UI thread, so it is posted from the GL thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Keeps the game full screen after other windows (Facebook login, dialogs) have been shown.
     */
    public void updateLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // IMMERSIVE_STICKY hides the bars again after the user swipes them into view, so
                // the view stays full screen.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }

    /**
     * Reads the game surface. Runs on the GL thread, where the current frame can be read back.
     */
    public Bitmap createBitmap() {
        // Must run on the GL thread with the surface's context current. It reads the whole view,
        // so its size sets the buffer size.
        int width = gameView.getWidth();
        int height = gameView.getHeight();
        int[] rgba = new int[width * height];
        // GL counts rows from the bottom left, so row 0 here is the bottom of the screen.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(rgba));

        // GL rows run bottom-up in RGBA byte order; a Bitmap wants top-down ARGB.
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Flips the rows: with height 4, output row 0 reads GL row 3 and output row 3
                // reads GL row 0.
                int pixel = rgba[(height - 1 - y) * width + x];
                // The mask keeps the alpha and green bytes and swaps the lowest byte with the
                // third. For example, 0x80112233 becomes 0x80332211.
                argb[y * width + x] = (pixel & 0xff00ff00) | ((pixel & 0xff) << 16) | ((pixel >> 16) & 0xff);
            }
        }
        // ARGB_8888 matches the packed ints built in the loop above.
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    public void setMeldelixId(String meldelixId) {
        this.meldelixId = meldelixId;
    }

    public String getDeviceId_2() {
        // Reads the identifier from the injected uuid service, which onCreate gave this activity
        // as its context.
        return uuid.getDeviceIdentifier();
    }

    /**
     * These getters let helpers that reach the activity through getInstance use the injected
     * services; each one returns null before onCreate has injected the fields.
     */
    public Logger getLog() {
        return log;
    }

    public HttpRequestInterface getHttp() {
        return http;
    }

    public TaskExecutorInterface getTaskExecutor() {
        return taskExecutor;
    }

    public ScreenshotInterface getScreenshot() {
        return screenshot;
    }

    public Files getFileModule() {
        return fileModule;
    }

    public PreferencesInterface getPreferencesInterface() {
        return preferencesInterface;
    }

    public AdjustHelper getAdjustHelper() {
        return adjustHelper;
    }

    /**
     * Unlike the other getters, this one returns the object created in onCreate, typed only as the
     * interface.
     */
    public CrashlyticsInterface getCrashlytics() {
        return crashlytics;
    }

    public SessionLogger getSessionLogger() {
        return sessionLogger;
    }

    public Bus getBus() {
        return bus;
    }

    public TicketCampaignManager getTicketCampaignManager() {
        return ticketCampaignManager;
    }

    public CampaignStatusInterface getCampaignStatusService() {
        return campaignStatusService;
    }

    public DeepLinkInterface getDeepLink() {
        return deepLink;
    }

    public FacebookInterface getFacebookInterface() {
        return facebookInterface;
    }

    public ImageRepository getImageRepository() {
        return imageRepository;
    }

    public ImageRepository getGiftImageRepo() {
        return giftImageRepo;
    }

    public ApplicationBuildInterface getBuildInterface() {
        return buildInterface;
    }

    /**
     * Returns the push service after onCreate has initialized it and started registration.
     */
    public PushNotificationInterface getPushNotificationInterface() {
        return pushNotificationInterface;
    }
}
