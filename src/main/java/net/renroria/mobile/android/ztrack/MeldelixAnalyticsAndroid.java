/*
 * Collects analytics for an Android app: each send method or lifecycle hook turns app data into an
 * event object and hands it to the event writer, while the event checker, started in initialize,
 * works on the side. Builder has two ways to make an instance. build() copies injected parts as
 * given. safeBuild wires its own parts around one shared scheduled executor, one writer and one
 * memories store. Neither path sets the database, so setMeldelixDB must come between building and
 * initialize.
 */
package net.renroria.mobile.android.ztrack;

import java.util.Locale;

import net.renroria.mobile.android.ztrack.builddata.IBuildData;
import net.renroria.mobile.android.ztrack.checker.EventChecker;
import net.renroria.mobile.android.ztrack.checker.IEventChecker;
import net.renroria.mobile.android.ztrack.controller.AuthenticationController;
import net.renroria.mobile.android.ztrack.controller.PingController;
import net.renroria.mobile.android.ztrack.controller.SessionController;
import net.renroria.mobile.android.ztrack.db.IMeldelixDB;
import net.renroria.mobile.android.ztrack.device.IDeviceData;
import net.renroria.mobile.android.ztrack.event.AssociateAdjustEvent;
import net.renroria.mobile.android.ztrack.event.AssociateDeviceEvent;
import net.renroria.mobile.android.ztrack.event.CountEvent;
import net.renroria.mobile.android.ztrack.event.DemographicEvent;
import net.renroria.mobile.android.ztrack.event.IZtrackEvent;
import net.renroria.mobile.android.ztrack.event.InstallEvent;
import net.renroria.mobile.android.ztrack.event.LanguageEvent;
import net.renroria.mobile.android.ztrack.event.LevelEvent;
import net.renroria.mobile.android.ztrack.event.PaymentEvent;
import net.renroria.mobile.android.ztrack.event.SkuEvent;
import net.renroria.mobile.android.ztrack.event.VisitEvent;
import net.renroria.mobile.android.ztrack.event.model.Taxonomy;
import net.renroria.mobile.android.ztrack.executor.ITaskExecutor;
import net.renroria.mobile.android.ztrack.executor.ZTrackScheduledTaskExecutor;
import net.renroria.mobile.android.ztrack.executor.ZTrackTaskExecutor;
import net.renroria.mobile.android.ztrack.http.HttpModule;
import net.renroria.mobile.android.ztrack.log.ZLog;
import net.renroria.mobile.android.ztrack.memory.EventMemories;
import net.renroria.mobile.android.ztrack.memory.IEventMemories;
import net.renroria.mobile.android.ztrack.model.ZTrackAuthModel;
import net.renroria.mobile.android.ztrack.prefs.IPrefs;
import net.renroria.mobile.android.ztrack.sender.EventSender;
import net.renroria.mobile.android.ztrack.sender.IEventSender;
import net.renroria.mobile.android.ztrack.writer.EventWriter;
import net.renroria.mobile.android.ztrack.writer.IEventWriter;

public class MeldelixAnalyticsAndroid implements IMeldelixAnalytics {

    /**
     * Library version string, sent inside each device association event.
     */
    private static final String VERSION = "2.0.0";
    private IMeldelixDB meldelixDB;
    private ITaskExecutor executor;
    private IEventChecker eventChecker;
    private IEventWriter eventWriter;
    private IEventSender eventSender;
    private IDeviceData deviceData;
    private IBuildData buildData;
    private IEventMemories memories;
    private SessionController sessionController;
    private AuthenticationController authenticationController;
    private PingController pingController;
    /**
     * Only safeBuild sets this; an instance from build() always reports false in its association
     * events.
     */
    private boolean isDebug;

    /**
     * Private so that instances come only from Builder.
     */
    private MeldelixAnalyticsAndroid() {
    }

    /**
     * Also hands the database to the checker, writer and sender, so all three must already be set,
     * as both build paths do.
     */
    public void setMeldelixDB(IMeldelixDB meldelixDB) {
        this.meldelixDB = meldelixDB;
        this.eventChecker.setMeldelixDB(meldelixDB);
        this.eventWriter.setMeldelixDB(meldelixDB);
        this.eventSender.setMeldelixDB(meldelixDB);
    }

    /**
     * Send arbitrary count event
     */
    public void sendCountEvent(CountEvent countEvent) {
        eventWriter.writeEvent(countEvent);
    }

    /**
     * Tells the authentication controller first, then queues visit, SKU, demographic, language and
     * two device association events, and finally the install event if it was never sent.
     */
    public void userAuthenticated(final ZTrackAuthModel authModel) {
        ZLog.d("MeldelixAnalyticsAndroid userAuthenticated");
        authenticationController.userAuthenticated(authModel);
        eventWriter.writeEvent(new VisitEvent(this.buildData.getAppVersionCode()));
        // The taxonomy carries app version code, OS string, brand and model, carrier and
        // connection type; with DesktopBuildData the first three are null, null and 0.
        eventWriter.writeEvent(
                new SkuEvent(new Taxonomy().kingdom(this.buildData.getAppVersionCode())
                        .phylum(this.buildData.getOperatingSystem())
                        .classify(this.buildData.getBrandAndModel())
                        .family(this.deviceData.getCarrierName())
                        .genus(this.deviceData.getConnectionType()),
                        this.sessionController.getSessionId()));
        eventWriter.writeEvent(
                new DemographicEvent(
                        authModel.firstName,
                        authModel.lastName,
                        authModel.userName,
                        authModel.emailAddress,
                        Locale.getDefault().toString(),
                        this.deviceData.getTimeZone()
                ));
        eventWriter.writeEvent(LanguageEvent.deviceLocale(Locale.getDefault().toString()));
        // Two association events share the ad tracking flag, one for the Android id and one for
        // the advertising id.
        eventWriter.writeEvent(new AssociateDeviceEvent(this.deviceData.isAdTrackingLimited(), this.deviceData.getDeviceId(), IZtrackEvent.DeviceIdType.AndroidId, VERSION, this.isDebug));
        eventWriter.writeEvent(new AssociateDeviceEvent(this.deviceData.isAdTrackingLimited(), this.deviceData.getAdId(), IZtrackEvent.DeviceIdType.AdvertisementId, VERSION, this.isDebug));
        // The install flag lives in memories, so only the first authentication after install
        // writes this event. Later calls skip it. The install time was saved during initialize.
        if (!memories.isInstallEventSent()) {
            eventWriter.writeEvent(new InstallEvent(memories.getInstallTime()));
            memories.installEventSent();
        }
    }

    /**
     * Only resets the authentication controller; no event is written and session state is left as
     * is.
     */
    public void resetUser() {
        ZLog.d("MeldelixAnalyticsAndroid resetUser");
        authenticationController.resetAuthentication();
    }

    public void setNetworkErrorCallback(ErrorCallback errorCallback) {
        this.eventSender.setNetworkErrorCallback(errorCallback);
    }

    @Override
    public void sendLanguageEvent(String language, boolean isGameState) {
        eventWriter.writeEvent(LanguageEvent.gameLocale(language, isGameState));
    }

    public void sendLevelUpEvent(int levelNo) {
        eventWriter.writeEvent(new LevelEvent(levelNo));

    }

    /**
     * The adjust id is stored in memories so that the next initialize can give it back to the ping
     * controller. Two events follow, one per device id type.
     */
    @Override
    public void sendAssociateAdjustEvent(String adjustId) {
        memories.saveAdjustId(adjustId);
        pingController.updateAdjustId(adjustId);
        eventWriter.writeEvent(new AssociateAdjustEvent(adjustId, this.deviceData.getDeviceId(), IZtrackEvent.DeviceIdType.AndroidId, this.buildData.getOperatingSystem(), this.buildData.getBrandAndModel(), this.buildData.getAppVersionCode()));
        eventWriter.writeEvent(new AssociateAdjustEvent(adjustId, this.deviceData.getAdId(), IZtrackEvent.DeviceIdType.AdvertisementId, this.buildData.getOperatingSystem(), this.buildData.getBrandAndModel(), this.buildData.getAppVersionCode()));
    }

    @Override
    public void sendPaymentEvent(PaymentEvent paymentEvent) {
        eventWriter.writeEvent(paymentEvent);
    }

    /**
     * Must run after setMeldelixDB. Stored records are reset before anything else runs, and the
     * stored adjust id reaches the ping controller before event checking starts.
     */
    public void initialize() {

        ZLog.d("MeldelixAnalyticsAndroid initialize");

        // Resets stored records, so a call before setMeldelixDB fails on a null database.
        this.meldelixDB.resetRecords();
        this.memories.saveInstallTime();
        pingController.updateAdjustId(memories.getAdjustId());
        // Device data reports back through this listener, and only then is the authentication
        // controller told the data is ready.
        this.deviceData.initialize(new IDeviceData.DeviceDataListener() {
            @Override
            public void onDeviceDataReady() {
                authenticationController.onDeviceDataReady();
            }
        });
        this.buildData.initialize();
        // The session is created before the checker starts, as the existing note requires.
        this.sessionController.onCreate();

        this.eventChecker.start();
    }

    /**
     * Restarts the event checker only when the executor reports it is not alive; when it is alive
     * the running checker is left alone.
     */
    public void onStart() {
        ZLog.d("MeldelixAnalyticsAndroid onStart");
        this.sessionController.onStart();
        if (!this.executor.isAlive()) {
            this.eventChecker.start();
        }
    }

    public void onStop() {
        ZLog.d("MeldelixAnalyticsAndroid onStop");
        this.sessionController.onStop();
    }

    /**
     * Shuts down only the executor; the session controller gets no call here.
     */
    public void onDestroy() {
        ZLog.d("MeldelixAnalyticsAndroid onDestroy");
        this.executor.shutdown();
    }

    /**
     * Holds injected parts until build or safeBuild. build() uses every field except prefs.
     * safeBuild uses only deviceData, buildData and prefs, and creates all the other parts itself.
     */
    public static class Builder {
        private IEventWriter eventWriter;
        private IEventChecker eventChecker;
        private IEventSender eventSender;
        private IMeldelixDB meldelixDB;
        private IDeviceData deviceData;
        private IBuildData buildData;
        private IEventMemories memories;
        private IPrefs prefs;
        private ITaskExecutor executor;
        private SessionController sessionController;
        private AuthenticationController authenticationController;
        private PingController pingController;

        public Builder() {

        }

        public Builder eventWriter(IEventWriter eventWriter) {
            this.eventWriter = eventWriter;
            return this;
        }

        public Builder eventChecker(IEventChecker eventChecker) {
            this.eventChecker = eventChecker;
            return this;
        }

        public Builder eventSender(IEventSender eventSender) {
            this.eventSender = eventSender;
            return this;
        }

        public Builder meldelixDB(IMeldelixDB meldelixDB) {
            this.meldelixDB = meldelixDB;
            return this;
        }

        public Builder prefs(IPrefs prefs) {
            this.prefs = prefs;
            return this;
        }

        public Builder deviceData(IDeviceData deviceData) {
            this.deviceData = deviceData;
            return this;
        }

        public Builder buildData(IBuildData buildData) {
            this.buildData = buildData;
            return this;
        }

        public Builder memories(IEventMemories eventMemories) {
            this.memories = eventMemories;
            return this;
        }

        public Builder taskExecutor(ITaskExecutor taskExecutor) {
            this.executor = taskExecutor;
            return this;
        }

        public Builder sessionController(SessionController sessionController) {
            this.sessionController = sessionController;
            return this;
        }

        public Builder authController(AuthenticationController authController) {
            this.authenticationController = authController;
            return this;
        }

        public Builder pingController(PingController pingController) {
            this.pingController = pingController;
            return this;
        }

        /**
         * Assigns the injected parts as is, with no links between them, so any wiring must already
         * exist in what was passed in.
         */
        public MeldelixAnalyticsAndroid build() {
            MeldelixAnalyticsAndroid meldelixAnalytics = new MeldelixAnalyticsAndroid();
            meldelixAnalytics.eventWriter = this.eventWriter;
            meldelixAnalytics.eventChecker = this.eventChecker;
            meldelixAnalytics.eventSender = this.eventSender;
            meldelixAnalytics.meldelixDB = this.meldelixDB;
            meldelixAnalytics.deviceData = this.deviceData;
            meldelixAnalytics.buildData = this.buildData;
            meldelixAnalytics.memories = this.memories;
            meldelixAnalytics.executor = this.executor;
            meldelixAnalytics.sessionController = this.sessionController;
            meldelixAnalytics.authenticationController = this.authenticationController;
            meldelixAnalytics.pingController = this.pingController;
            return meldelixAnalytics;
        }

        /**
         * Creates the sender, executors, writer, memories and controllers from deviceData,
         * buildData and prefs, in order of dependency. Any injected writer, checker, sender,
         * executor, memories or controllers are ignored.
         */
        public MeldelixAnalyticsAndroid safeBuild(boolean isDebug) {
            MeldelixAnalyticsAndroid meldelixAnalytics = new MeldelixAnalyticsAndroid();
            meldelixAnalytics.isDebug = isDebug;
            meldelixAnalytics.deviceData = this.deviceData;
            meldelixAnalytics.buildData = this.buildData;
            meldelixAnalytics.eventSender = new EventSender(new HttpModule(), this.deviceData);
            // This single scheduled executor is shared by writer, session, authentication and
            // checker, and it is the one onStart checks and onDestroy shuts down.
            meldelixAnalytics.executor = new ZTrackScheduledTaskExecutor();
            // The writer gets its own task executor as well as the shared scheduled one.
            meldelixAnalytics.eventWriter = new EventWriter(new ZTrackTaskExecutor(), meldelixAnalytics.executor);
            meldelixAnalytics.memories = new EventMemories(this.prefs);
            meldelixAnalytics.sessionController = new SessionController(this.prefs, meldelixAnalytics.eventWriter, meldelixAnalytics.executor, meldelixAnalytics.memories);
            meldelixAnalytics.pingController = new PingController(meldelixAnalytics.eventWriter, buildData, deviceData, meldelixAnalytics.sessionController, meldelixAnalytics.memories);
            meldelixAnalytics.authenticationController = new AuthenticationController(meldelixAnalytics.memories, meldelixAnalytics.eventWriter, this.deviceData, meldelixAnalytics.executor, meldelixAnalytics.sessionController);
            // The authentication controller is made with the writer, so the writer can be linked
            // back to it only here, after both exist.
            meldelixAnalytics.eventWriter.setAuthenticationController(meldelixAnalytics.authenticationController);
            // Made last because it needs the sender, session, authentication and ping controllers.
            meldelixAnalytics.eventChecker = new EventChecker(meldelixAnalytics.eventSender, meldelixAnalytics.sessionController, meldelixAnalytics.authenticationController, meldelixAnalytics.pingController, this.deviceData, meldelixAnalytics.executor);
            return meldelixAnalytics;
        }
    }
}
