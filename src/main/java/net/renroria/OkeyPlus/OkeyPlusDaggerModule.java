/*
 * Defines how the OkeyPlus app's services are built for Dagger's graph. Each @Provides method
 * constructs one concrete implementation behind an interface and is marked @Singleton, so each is
 * created at most once per graph and then shared. Methods take their collaborators as parameters
 * and never call one another; the graph resolves those parameters by type and @Named qualifier.
 * Logger is the input most methods share. Bus, SessionLogger, HttpRequestInterface,
 * ApplicationBuildInterface and plain ImageRepository are taken as parameters but not provided
 * here, so another module in the graph must supply them.
 */
package net.renroria.OkeyPlus;

import com.squareup.otto.Bus;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

import net.renroria.OkeyPlus.util.OkeyPlusPurchaseVerifier;
import net.renroria.OkeyPlus.util.OneSignalHelper;
import net.renroria.mobile.android.apptracking.AdjustAndroid;
import net.renroria.mobile.android.apptracking.AdjustInterface;
import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.ccpa.AndroidCCPA;
import net.renroria.mobile.android.ccpa.ICCPA;
import net.renroria.mobile.android.ccpa.cache.AndroidCCPACache;
import net.renroria.mobile.android.ccpa.cache.ICCPACache;
import net.renroria.mobile.android.common.BaseModule;
import net.renroria.mobile.android.common.util.AndroidPreferences;
import net.renroria.mobile.android.common.util.AndroidUtilsImpl;
import net.renroria.mobile.android.common.util.AndroidUtilsInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutor;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.common.uuid.UUIdInterface;
import net.renroria.mobile.android.common.uuid.UUidAndroid;
import net.renroria.mobile.android.deeplink.AndroidDeepLink;
import net.renroria.mobile.android.deeplink.DeepLinkInterface;
import net.renroria.mobile.android.eos.AndroidEOS;
import net.renroria.mobile.android.eos.IEOS;
import net.renroria.mobile.android.facebook.AndroidFacebook;
import net.renroria.mobile.android.facebook.FacebookInterface;
import net.renroria.mobile.android.file.AndroidFiles;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.gdpr.GDPRService;
import net.renroria.mobile.android.gdpr.GDPRServiceInterface;
import net.renroria.mobile.android.gdpr.pin.GDPRPin;
import net.renroria.mobile.android.gdpr.pin.GDPRPinInterface;
import net.renroria.mobile.android.gdpr.view.GDPRView;
import net.renroria.mobile.android.image.CacheInterface;
import net.renroria.mobile.android.image.DownloadInterface;
import net.renroria.mobile.android.image.DummyDownloadManager;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.image.MemoryLruCache;
import net.renroria.mobile.android.image.ReadonlyDiskCache;
import net.renroria.mobile.android.inappbilling.AndroidIab;
import net.renroria.mobile.android.inappbilling.IabInterface;
import net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusInterface;
import net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusService;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.AndroidLogger;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.notification.AndroidNotification;
import net.renroria.mobile.android.notification.NotificationInterface;
import net.renroria.mobile.android.notification.push.GooglePushNotification;
import net.renroria.mobile.android.notification.push.PushNotificationInterface;
import net.renroria.mobile.android.phplogin.LoginServiceHelper;
import net.renroria.mobile.android.screenshot.AndroidScreenshot;
import net.renroria.mobile.android.screenshot.ScreenshotInterface;
import net.renroria.mobile.android.spinner.AndroidSpinner;
import net.renroria.mobile.android.spinner.SpinnerInterface;
import net.renroria.mobile.android.ztrack.IMeldelixAnalytics;
import net.renroria.mobile.android.ztrack.MeldelixAnalyticsAndroid;
import net.renroria.mobile.android.ztrack.builddata.AndroidBuildData;
import net.renroria.mobile.android.ztrack.builddata.IBuildData;
import net.renroria.mobile.android.ztrack.device.AndroidDeviceData;
import net.renroria.mobile.android.ztrack.device.IDeviceData;
import net.renroria.mobile.android.ztrack.prefs.AndroidPrefs;
import net.renroria.mobile.android.ztrack.prefs.IPrefs;

/**
 * overrides = true lets these providers replace bindings for the same keys in BaseModule or any
 * other included module. injects names OkeyPlusActivity as the class whose fields the graph fills.
 */
@Module(injects = OkeyPlusActivity.class, includes = BaseModule.class, overrides = true)
public class OkeyPlusDaggerModule {

    /**
     * Read only by provideIabInterface, which passes it to AndroidIab unchanged.
     */
    private static final String BASE_64_PUBLIC_KEY = "OKKDKlCPDimsjmkI1y2DCSGHCCQECS0COKKDEiMECSGCnhHYxrDU2P600oIPGi76cMuYz61Q2eVTkVwYGlb5Yuhh4quU90dTr9Ro2YN2xWs4rp2yK0NnvdXhTg5YFa6wCRm6Opp689idE4z8a9Ns1lgZ5wMdlwJprOiK7ZjxSl3RKyGScVwLWTJiRSLwJc7TH1vYIduAoYIOpfc3N3LatitObn/DwCNu2MkqaomykU+jycQTvAn8S8Prieudo894wVnEcxIJGORVKWfw7SANievwxO3fyhEzMASdTynQ7MyFvzgJB0r5/LvoSa14YVaopng4rGpB1GIZk/mmMmedCnll2M7AWYeEo4bM25ssZxIebxZEz+gB1WoiUIBHmyKhWSKFCSCD";

    /**
     * Configuring the tag and level before returning means every consumer sees the same settings,
     * because this one instance is shared across the graph.
     */
    @Provides
    @Singleton
    public Logger provideLogger() {
        final Logger logger = new AndroidLogger();
        logger.setTag("OkeyPlus");
        logger.setLogLevel(Logger.LogLevel.WARN);
        return logger;
    }

    /**
     * AndroidIab's constructor order differs from this method's parameters. The key constant and
     * the literal 2 sit between logger and purchaseVerifier, and sessionLogger comes after
     * purchaseVerifier, so edits must follow the constructor's order rather than the parameter
     * list.
     */
    @Provides
    @Singleton
    public IabInterface provideIabInterface(Bus bus, Logger logger, SessionLogger sessionLogger, PurchaseVerifierInterface purchaseVerifier,
                                            ApplicationBuildInterface applicationBuild, HttpRequestInterface httpInterface, TaskExecutorInterface taskExecutor, PreferencesInterface preferencesInterface) {
        return new AndroidIab(bus, logger, BASE_64_PUBLIC_KEY, 2, purchaseVerifier, sessionLogger, applicationBuild, httpInterface, taskExecutor, preferencesInterface);
    }

    /**
     * IabInterface receives this verifier through the graph rather than by a direct call.
     */
    @Provides
    @Singleton
    public PurchaseVerifierInterface providePurchaseVerifier(Logger logger, HttpRequestInterface httpRequestInterface) {
        return new OkeyPlusPurchaseVerifier(logger, httpRequestInterface);
    }

    @Provides
    @Singleton
    public FacebookInterface provideFacebookInterface(Bus bus, Logger logger, TaskExecutorInterface taskExecutor, SessionLogger sessionLogger) {
        // FacebookInterface is built through the builder rather than a constructor.
        return new AndroidFacebook.AndroidFacebookBuilder().build(bus, logger, taskExecutor, sessionLogger);
    }

    @Provides
    @Singleton
    public LoginServiceHelper provideLoginServiceHelper(Logger logger, HttpRequestInterface httpInterface, PreferencesInterface preferencesInterface) {
        return new LoginServiceHelper(logger, httpInterface, preferencesInterface);
    }

    /**
     * Package-private, which works because the module adapter that calls it is in the same
     * package; moving either class to another package would break the call.
     */
    @Provides
    @Singleton
    ScreenshotInterface provideScreenshotInterface(Logger logger, HttpRequestInterface httpInterface, Files fileModule) {
        return new AndroidScreenshot(logger, httpInterface, fileModule);
    }

    @Provides
    @Singleton
    TaskExecutorInterface taskExecutor(Logger logger) {
        return new TaskExecutor(logger);
    }

    /**
     * The method name is spelled providePrefencesInterface, and the module adapter calls it by
     * that exact name.
     */
    @Provides
    @Singleton
    public PreferencesInterface providePrefencesInterface(Logger logger) {
        return new AndroidPreferences(logger);
    }

    @Provides
    @Singleton
    PushNotificationInterface pushNotificationInterface(Logger logger, PreferencesInterface preferencesInterface,
                                                        ApplicationBuildInterface applicationBuildInterface) {
        return new GooglePushNotification(logger, preferencesInterface, applicationBuildInterface);
    }

    @Provides
    @Singleton
    SpinnerInterface spinnerInterface() {
        return new AndroidSpinner();
    }

    @Provides
    @Singleton
    NotificationInterface provideNotificationService(Logger log, HttpRequestInterface httpRequest) {
        return new AndroidNotification(log, httpRequest);
    }

    @Provides
    @Singleton
    Files provideFileModule() {
        return new AndroidFiles();
    }

    /**
     * Both CacheInterface providers share a type, so this qualifier must match the one on
     * provideImageRepository's memoryCache parameter for the right cache to be injected.
     */
    @Provides
    @Singleton
    @Named("giftMemoryCache")
    CacheInterface provideMemoryCache() {
        return new MemoryLruCache();
    }

    /**
     * Files comes from provideFileModule; ApplicationBuildInterface is not provided in this
     * module.
     */
    @Provides
    @Singleton
    @Named("giftDiskCache")
    CacheInterface provideDiskCache(ApplicationBuildInterface androidBuild, Logger log, Files fileModule) {
        return new ReadonlyDiskCache(androidBuild, log, fileModule);
    }

    @Provides
    @Singleton
    @Named("giftDownloadInterface")
    DownloadInterface provideDownloadInterface() {
        return new DummyDownloadManager();
    }

    /**
     * The three qualifiers pick the three providers above. ImageRepository's constructor takes
     * taskExecutor first, unlike this parameter list.
     */
    @Provides
    @Singleton
    @Named("giftImageRepo")
    ImageRepository provideImageRepository( @Named("giftMemoryCache") CacheInterface memoryCache, @Named("giftDiskCache") CacheInterface diskCache, @Named("giftDownloadInterface") DownloadInterface downloadInterface, Bus bus, Logger log, TaskExecutorInterface taskExecutor) {
        return new ImageRepository(taskExecutor, memoryCache, diskCache, downloadInterface, bus, log);
    }

    @Provides
    @Singleton
    public AdjustInterface provideAdjustInterface(Logger logger, PreferencesInterface preferencesInterface, UUIdInterface uuIdInterface) {
        return new AdjustAndroid(logger, preferencesInterface, uuIdInterface);
    }

    /**
     * Wraps the same AdjustInterface singleton that provideAdjustInterface creates for the rest of
     * the graph.
     */
    @Provides
    @Singleton
    public AdjustHelper provideAdjustHelper(AdjustInterface adjustInterface) {
        return new AdjustHelper(adjustInterface);
    }

    @Provides
    @Singleton
    DeepLinkInterface provideDeepLinkInterface(Logger logger) {
        return new AndroidDeepLink(logger);
    }

    @Provides
    @Singleton
    CampaignStatusInterface provideCampaignStatusService(Logger logger, HttpRequestInterface httpRequestInterface) {
        return new CampaignStatusService(logger, httpRequestInterface);
    }

    @Provides
    @Singleton
    UUIdInterface provideUuidAndroid() {
        return new UUidAndroid();
    }

    @Provides
    @Singleton
    OneSignalHelper provideOneSignalHelper(Logger log, ApplicationBuildInterface build) {
        return new OneSignalHelper(log, build);
    }

    @Provides
    @Singleton
    AndroidUtilsInterface provideAndroidUtilsInterface(Logger logger, ApplicationBuildInterface applicationBuildInterface) {
        return new AndroidUtilsImpl(logger, applicationBuildInterface);
    }

    /**
     * The GDPRView is created directly rather than injected; since this provider is a singleton it
     * runs once, so the graph holds one service with one view.
     */
    @Provides
    @Singleton
    GDPRServiceInterface provideGDPRService(GDPRPinInterface pinService) {
        return new GDPRService(pinService, new GDPRView());
    }

    /**
     * GDPRService and provideCCPA both take this pin service, and as a singleton it is the same
     * instance for both.
     */
    @Provides
    @Singleton
    GDPRPinInterface provideGDPRPinService(HttpRequestInterface httpRequest, Logger log) {
        return new GDPRPin(httpRequest, log);
    }

    @Provides
    @Singleton
    public IPrefs providePrefs() {
        return new AndroidPrefs();
    }

    @Provides
    @Singleton
    public IDeviceData provideDeviceData() {
        return new AndroidDeviceData();
    }

    @Provides
    @Singleton
    public IBuildData provideBuildData() {
        return new AndroidBuildData();
    }

    /**
     * The three inputs come from the no-argument providers above; the builder receives them in the
     * same order as the parameters.
     */
    @Provides
    @Singleton
    public IMeldelixAnalytics provideMeldelixAnalytics(IPrefs prefs, IDeviceData deviceData, IBuildData buildData) {
        return new MeldelixAnalyticsAndroid.Builder()
                .prefs(prefs)
                .deviceData(deviceData)
                .buildData(buildData)
                .safeBuild(false);
    }

    @Provides
    @Singleton
    public DownloadPartnerImage provideDownloadPartnerImage(ImageRepository imageRepository, SessionLogger sessionLogger, Logger logger) {
        return new DownloadPartnerImage(imageRepository, sessionLogger, logger);
    }

    @Provides
    @Singleton
    public TicketCampaignManager provideTicketCampaignManager(HttpRequestInterface httpRequestInterface) {
        return new TicketCampaignManager(httpRequestInterface);
    }

    @Provides
    @Singleton
    public BasicAlarm provideBasicAlarm() {
        return new BasicAlarm();
    }

    @Provides
    @Singleton
    public IEOS provideEOS(HttpRequestInterface http, Logger logger) {
        return new AndroidEOS(http, logger);
    }

    /**
     * Needs the CCPA cache, the GDPR pin service and the Android utilities, all provided by this
     * module, so the first request for ICCPA builds those three as well.
     */
    @Provides
    @Singleton
    public ICCPA provideCCPA(ICCPACache cache, GDPRPinInterface pinService, AndroidUtilsInterface androidUtils, Logger logger) {
        return new AndroidCCPA(cache, pinService, androidUtils, logger);
    }

    @Provides
    @Singleton
    public ICCPACache provideCCPACache(Logger logger) {
        return new AndroidCCPACache(logger);
    }

}
