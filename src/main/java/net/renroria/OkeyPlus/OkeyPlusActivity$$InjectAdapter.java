/*
 * Lets Dagger fill the @Inject fields of OkeyPlusActivity by direct field assignment, which works
 * because those fields are package-private and this adapter sits in the same package. The linker
 * calls attach first, which asks for one binding per field by its string key. getDependencies then
 * reports those bindings to the linker. After linking, injectMembers copies each binding's get()
 * into the activity field of the same name. The 33 binding fields carry state between these calls,
 * so they must stay in step with the activity's @Inject fields.
 */
package net.renroria.OkeyPlus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects the @Inject fields of OkeyPlusActivity, in the form of the other adapters of this tree. The keys are
 * the strings the module adapters contribute, @Named ones included ("@javax.inject.Named(value=X)/type").
 */
public final class OkeyPlusActivity$$InjectAdapter extends Binding<OkeyPlusActivity> implements MembersInjector<OkeyPlusActivity> {
    /**
     * Holds the binding that attach requests for the activity's log field. Like every field below,
     * it is null until attach runs.
     */
    private Binding<net.renroria.mobile.android.log.Logger> log;
    private Binding<net.renroria.mobile.android.net.HttpRequestInterface> http;
    private Binding<com.squareup.otto.Bus> bus;
    private Binding<net.renroria.mobile.android.common.util.TaskExecutorInterface> taskExecutor;
    private Binding<net.renroria.mobile.android.file.Files> fileModule;
    private Binding<net.renroria.mobile.android.common.util.PreferencesInterface> preferencesInterface;
    private Binding<net.renroria.mobile.android.buildinfo.ApplicationBuildInterface> buildInterface;
    private Binding<net.renroria.mobile.android.log.session.SessionLogger> sessionLogger;
    /**
     * A field here is tied to its activity field only by the assignment in injectMembers. Its type
     * comes only from the key string in attach, so renaming or retyping an activity field means
     * editing both places.
     */
    private Binding<net.renroria.mobile.android.ztrack.IMeldelixAnalytics> zTrack;
    private Binding<net.renroria.mobile.android.ztrack.prefs.IPrefs> zTrackPrefs;
    private Binding<net.renroria.mobile.android.ztrack.device.IDeviceData> zTrackDeviceData;
    private Binding<net.renroria.mobile.android.ztrack.builddata.IBuildData> zTrackBuildData;
    private Binding<net.renroria.mobile.android.spinner.SpinnerInterface> spinnerInterface;
    /**
     * Types from the OkeyPlus package are requested by class name, just like the library
     * interfaces, so the activity gets whatever the module binds under that name.
     */
    private Binding<net.renroria.OkeyPlus.util.OneSignalHelper> oneSignalHelper;
    private Binding<net.renroria.mobile.android.inappbilling.IabInterface> iabInterface;
    private Binding<net.renroria.mobile.android.facebook.FacebookInterface> facebookInterface;
    private Binding<net.renroria.mobile.android.screenshot.ScreenshotInterface> screenshot;
    private Binding<net.renroria.mobile.android.notification.push.PushNotificationInterface> pushNotificationInterface;
    private Binding<net.renroria.mobile.android.notification.NotificationInterface> notificationInterface;
    private Binding<net.renroria.mobile.android.image.ImageRepository> imageRepository;
    /**
     * Has the same type as imageRepository; only the key requested in attach keeps the two apart,
     * so they may resolve to different objects.
     */
    private Binding<net.renroria.mobile.android.image.ImageRepository> giftImageRepo;
    private Binding<net.renroria.OkeyPlus.AdjustHelper> adjustHelper;
    private Binding<net.renroria.mobile.android.deeplink.DeepLinkInterface> deepLink;
    private Binding<net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusInterface> campaignStatusService;
    private Binding<net.renroria.mobile.android.common.uuid.UUIdInterface> uuid;
    private Binding<net.renroria.mobile.android.common.util.AndroidUtilsInterface> androidUtils;
    private Binding<net.renroria.mobile.android.gdpr.GDPRServiceInterface> gdprService;
    private Binding<net.renroria.OkeyPlus.DownloadPartnerImage> downloadPartnerImage;
    private Binding<net.renroria.OkeyPlus.TicketCampaignManager> ticketCampaignManager;
    private Binding<net.renroria.OkeyPlus.BasicAlarm> basicAlarm;
    private Binding<net.renroria.mobile.android.eos.IEOS> eos;
    private Binding<net.renroria.mobile.android.ccpa.ICCPA> ccpa;
    private Binding<net.renroria.mobile.android.ccpa.cache.ICCPACache> ccpaCache;

    /**
     * Takes no arguments and resolves nothing; all lookups wait for attach.
     */
    public OkeyPlusActivity$$InjectAdapter() {
        // The null provide key means this binding cannot create an OkeyPlusActivity, only fill in
        // one that already exists, under the members/ key. false marks it as not a singleton, and
        // OkeyPlusActivity.class names what requires it.
        super(null, "members/net.renroria.OkeyPlus.OkeyPlusActivity", false, OkeyPlusActivity.class);
    }

    /**
     * The linker returns untyped bindings, so each cast below is unchecked. Because of erasure, a
     * key bound to a different type would only fail with ClassCastException at the matching
     * assignment in injectMembers.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // A plain key is the fully qualified type name. OkeyPlusActivity.class names the
        // requester, and this class's loader is passed for the linker's lookups.
        log = (Binding<net.renroria.mobile.android.log.Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusActivity.class, getClass().getClassLoader());
        http = (Binding<net.renroria.mobile.android.net.HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", OkeyPlusActivity.class, getClass().getClassLoader());
        bus = (Binding<com.squareup.otto.Bus>) linker.requestBinding("com.squareup.otto.Bus", OkeyPlusActivity.class, getClass().getClassLoader());
        taskExecutor = (Binding<net.renroria.mobile.android.common.util.TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", OkeyPlusActivity.class, getClass().getClassLoader());
        fileModule = (Binding<net.renroria.mobile.android.file.Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", OkeyPlusActivity.class, getClass().getClassLoader());
        preferencesInterface = (Binding<net.renroria.mobile.android.common.util.PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", OkeyPlusActivity.class, getClass().getClassLoader());
        buildInterface = (Binding<net.renroria.mobile.android.buildinfo.ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", OkeyPlusActivity.class, getClass().getClassLoader());
        sessionLogger = (Binding<net.renroria.mobile.android.log.session.SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", OkeyPlusActivity.class, getClass().getClassLoader());
        zTrack = (Binding<net.renroria.mobile.android.ztrack.IMeldelixAnalytics>) linker.requestBinding("net.renroria.mobile.android.ztrack.IMeldelixAnalytics", OkeyPlusActivity.class, getClass().getClassLoader());
        zTrackPrefs = (Binding<net.renroria.mobile.android.ztrack.prefs.IPrefs>) linker.requestBinding("net.renroria.mobile.android.ztrack.prefs.IPrefs", OkeyPlusActivity.class, getClass().getClassLoader());
        zTrackDeviceData = (Binding<net.renroria.mobile.android.ztrack.device.IDeviceData>) linker.requestBinding("net.renroria.mobile.android.ztrack.device.IDeviceData", OkeyPlusActivity.class, getClass().getClassLoader());
        zTrackBuildData = (Binding<net.renroria.mobile.android.ztrack.builddata.IBuildData>) linker.requestBinding("net.renroria.mobile.android.ztrack.builddata.IBuildData", OkeyPlusActivity.class, getClass().getClassLoader());
        spinnerInterface = (Binding<net.renroria.mobile.android.spinner.SpinnerInterface>) linker.requestBinding("net.renroria.mobile.android.spinner.SpinnerInterface", OkeyPlusActivity.class, getClass().getClassLoader());
        oneSignalHelper = (Binding<net.renroria.OkeyPlus.util.OneSignalHelper>) linker.requestBinding("net.renroria.OkeyPlus.util.OneSignalHelper", OkeyPlusActivity.class, getClass().getClassLoader());
        iabInterface = (Binding<net.renroria.mobile.android.inappbilling.IabInterface>) linker.requestBinding("net.renroria.mobile.android.inappbilling.IabInterface", OkeyPlusActivity.class, getClass().getClassLoader());
        facebookInterface = (Binding<net.renroria.mobile.android.facebook.FacebookInterface>) linker.requestBinding("net.renroria.mobile.android.facebook.FacebookInterface", OkeyPlusActivity.class, getClass().getClassLoader());
        screenshot = (Binding<net.renroria.mobile.android.screenshot.ScreenshotInterface>) linker.requestBinding("net.renroria.mobile.android.screenshot.ScreenshotInterface", OkeyPlusActivity.class, getClass().getClassLoader());
        pushNotificationInterface = (Binding<net.renroria.mobile.android.notification.push.PushNotificationInterface>) linker.requestBinding("net.renroria.mobile.android.notification.push.PushNotificationInterface", OkeyPlusActivity.class, getClass().getClassLoader());
        notificationInterface = (Binding<net.renroria.mobile.android.notification.NotificationInterface>) linker.requestBinding("net.renroria.mobile.android.notification.NotificationInterface", OkeyPlusActivity.class, getClass().getClassLoader());
        imageRepository = (Binding<net.renroria.mobile.android.image.ImageRepository>) linker.requestBinding("net.renroria.mobile.android.image.ImageRepository", OkeyPlusActivity.class, getClass().getClassLoader());
        // The only qualified key. It must match the module's @Named("giftImageRepo") binding
        // character for character; any other spelling is a separate key, not a fallback to the
        // plain ImageRepository binding.
        giftImageRepo = (Binding<net.renroria.mobile.android.image.ImageRepository>) linker.requestBinding("@javax.inject.Named(value=giftImageRepo)/net.renroria.mobile.android.image.ImageRepository", OkeyPlusActivity.class, getClass().getClassLoader());
        adjustHelper = (Binding<net.renroria.OkeyPlus.AdjustHelper>) linker.requestBinding("net.renroria.OkeyPlus.AdjustHelper", OkeyPlusActivity.class, getClass().getClassLoader());
        deepLink = (Binding<net.renroria.mobile.android.deeplink.DeepLinkInterface>) linker.requestBinding("net.renroria.mobile.android.deeplink.DeepLinkInterface", OkeyPlusActivity.class, getClass().getClassLoader());
        campaignStatusService = (Binding<net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusInterface>) linker.requestBinding("net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusInterface", OkeyPlusActivity.class, getClass().getClassLoader());
        uuid = (Binding<net.renroria.mobile.android.common.uuid.UUIdInterface>) linker.requestBinding("net.renroria.mobile.android.common.uuid.UUIdInterface", OkeyPlusActivity.class, getClass().getClassLoader());
        androidUtils = (Binding<net.renroria.mobile.android.common.util.AndroidUtilsInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.AndroidUtilsInterface", OkeyPlusActivity.class, getClass().getClassLoader());
        gdprService = (Binding<net.renroria.mobile.android.gdpr.GDPRServiceInterface>) linker.requestBinding("net.renroria.mobile.android.gdpr.GDPRServiceInterface", OkeyPlusActivity.class, getClass().getClassLoader());
        downloadPartnerImage = (Binding<net.renroria.OkeyPlus.DownloadPartnerImage>) linker.requestBinding("net.renroria.OkeyPlus.DownloadPartnerImage", OkeyPlusActivity.class, getClass().getClassLoader());
        ticketCampaignManager = (Binding<net.renroria.OkeyPlus.TicketCampaignManager>) linker.requestBinding("net.renroria.OkeyPlus.TicketCampaignManager", OkeyPlusActivity.class, getClass().getClassLoader());
        basicAlarm = (Binding<net.renroria.OkeyPlus.BasicAlarm>) linker.requestBinding("net.renroria.OkeyPlus.BasicAlarm", OkeyPlusActivity.class, getClass().getClassLoader());
        eos = (Binding<net.renroria.mobile.android.eos.IEOS>) linker.requestBinding("net.renroria.mobile.android.eos.IEOS", OkeyPlusActivity.class, getClass().getClassLoader());
        ccpa = (Binding<net.renroria.mobile.android.ccpa.ICCPA>) linker.requestBinding("net.renroria.mobile.android.ccpa.ICCPA", OkeyPlusActivity.class, getClass().getClassLoader());
        // None of these bindings is read here. Their values are taken only in injectMembers, after
        // the linker is done with attach.
        ccpaCache = (Binding<net.renroria.mobile.android.ccpa.cache.ICCPACache>) linker.requestBinding("net.renroria.mobile.android.ccpa.cache.ICCPACache", OkeyPlusActivity.class, getClass().getClassLoader());
    }

    /**
     * The platform creates the activity, not Dagger, so getBindings stays empty and every
     * requested binding is a members-injection dependency.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // This set must name every binding that injectMembers reads, so that the linker handles
        // each one before any get() runs.
        injectMembersBindings.add(log);
        injectMembersBindings.add(http);
        injectMembersBindings.add(bus);
        injectMembersBindings.add(taskExecutor);
        injectMembersBindings.add(fileModule);
        injectMembersBindings.add(preferencesInterface);
        injectMembersBindings.add(buildInterface);
        injectMembersBindings.add(sessionLogger);
        injectMembersBindings.add(zTrack);
        injectMembersBindings.add(zTrackPrefs);
        injectMembersBindings.add(zTrackDeviceData);
        injectMembersBindings.add(zTrackBuildData);
        injectMembersBindings.add(spinnerInterface);
        injectMembersBindings.add(oneSignalHelper);
        injectMembersBindings.add(iabInterface);
        injectMembersBindings.add(facebookInterface);
        injectMembersBindings.add(screenshot);
        injectMembersBindings.add(pushNotificationInterface);
        injectMembersBindings.add(notificationInterface);
        injectMembersBindings.add(imageRepository);
        injectMembersBindings.add(giftImageRepo);
        injectMembersBindings.add(adjustHelper);
        injectMembersBindings.add(deepLink);
        injectMembersBindings.add(campaignStatusService);
        injectMembersBindings.add(uuid);
        injectMembersBindings.add(androidUtils);
        injectMembersBindings.add(gdprService);
        injectMembersBindings.add(downloadPartnerImage);
        injectMembersBindings.add(ticketCampaignManager);
        injectMembersBindings.add(basicAlarm);
        injectMembersBindings.add(eos);
        injectMembersBindings.add(ccpa);
        // The set only records membership, so the order of these adds carries no meaning.
        injectMembersBindings.add(ccpaCache);
    }

    /**
     * Called when OkeyPlusActivity.onCreate runs ObjectGraph.inject. Each field is overwritten
     * with its binding's current get(), so injecting the same activity twice replaces every value.
     */
    @Override
    public void injectMembers(OkeyPlusActivity object) {
        // No assignment reads another, so their order is free. Whether get() hands back a shared
        // object or a new one depends on the module's binding.
        object.log = log.get();
        object.http = http.get();
        object.bus = bus.get();
        object.taskExecutor = taskExecutor.get();
        object.fileModule = fileModule.get();
        object.preferencesInterface = preferencesInterface.get();
        object.buildInterface = buildInterface.get();
        object.sessionLogger = sessionLogger.get();
        object.zTrack = zTrack.get();
        object.zTrackPrefs = zTrackPrefs.get();
        object.zTrackDeviceData = zTrackDeviceData.get();
        object.zTrackBuildData = zTrackBuildData.get();
        object.spinnerInterface = spinnerInterface.get();
        object.oneSignalHelper = oneSignalHelper.get();
        object.iabInterface = iabInterface.get();
        object.facebookInterface = facebookInterface.get();
        object.screenshot = screenshot.get();
        object.pushNotificationInterface = pushNotificationInterface.get();
        object.notificationInterface = notificationInterface.get();
        object.imageRepository = imageRepository.get();
        // Reads the @Named binding, so this may be a different repository from the one assigned
        // just above.
        object.giftImageRepo = giftImageRepo.get();
        object.adjustHelper = adjustHelper.get();
        object.deepLink = deepLink.get();
        object.campaignStatusService = campaignStatusService.get();
        object.uuid = uuid.get();
        object.androidUtils = androidUtils.get();
        object.gdprService = gdprService.get();
        object.downloadPartnerImage = downloadPartnerImage.get();
        object.ticketCampaignManager = ticketCampaignManager.get();
        object.basicAlarm = basicAlarm.get();
        object.eos = eos.get();
        object.ccpa = ccpa.get();
        // When this returns, every @Inject field of the activity is set, which onCreate relies on
        // before its first cast.
        object.ccpaCache = ccpaCache.get();
    }
}
