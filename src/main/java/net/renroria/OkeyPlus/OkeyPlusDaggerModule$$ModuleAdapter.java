/*
 * Registers the 35 provider methods of OkeyPlusDaggerModule with Dagger's object graph under
 * string keys, using one adapter class per method, and records the module's metadata: the
 * OkeyPlusActivity entry point, the included BaseModule, and the overrides, complete and library
 * flags. When the graph is built, newModule creates the module, and getBindings gives that one
 * instance to every adapter. Each adapter then runs attach, which looks up the bindings for its
 * parameters by key. Next, getDependencies reports those bindings for graph validation, and get
 * calls the matching module method with the resolved values. Every key string must match the
 * annotated method signature exactly, including any qualifier prefix.
 */
package net.renroria.OkeyPlus;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.OkeyPlus.util.OneSignalHelper;
import net.renroria.mobile.android.apptracking.AdjustInterface;
import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.ccpa.ICCPA;
import net.renroria.mobile.android.ccpa.cache.ICCPACache;
import net.renroria.mobile.android.common.BaseModule;
import net.renroria.mobile.android.common.util.AndroidUtilsInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.common.uuid.UUIdInterface;
import net.renroria.mobile.android.deeplink.DeepLinkInterface;
import net.renroria.mobile.android.eos.IEOS;
import net.renroria.mobile.android.facebook.FacebookInterface;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.gdpr.GDPRServiceInterface;
import net.renroria.mobile.android.gdpr.pin.GDPRPinInterface;
import net.renroria.mobile.android.image.CacheInterface;
import net.renroria.mobile.android.image.DownloadInterface;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.inappbilling.IabInterface;
import net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusInterface;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.notification.NotificationInterface;
import net.renroria.mobile.android.notification.push.PushNotificationInterface;
import net.renroria.mobile.android.phplogin.LoginServiceHelper;
import net.renroria.mobile.android.screenshot.ScreenshotInterface;
import net.renroria.mobile.android.spinner.SpinnerInterface;
import net.renroria.mobile.android.ztrack.IMeldelixAnalytics;
import net.renroria.mobile.android.ztrack.builddata.IBuildData;
import net.renroria.mobile.android.ztrack.device.IDeviceData;
import net.renroria.mobile.android.ztrack.prefs.IPrefs;

public final class OkeyPlusDaggerModule$$ModuleAdapter extends ModuleAdapter<OkeyPlusDaggerModule> {
  /**
   * The "members/" prefix marks a members-injection key, so the graph can fill the injectable
   * fields of OkeyPlusActivity; it mirrors injects = OkeyPlusActivity.class on the module
   * annotation.
   */
  private static final String[] INJECTS = { "members/net.renroria.OkeyPlus.OkeyPlusActivity", };
  /**
   * Empty because the module asks for no static-field injection.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  /**
   * BaseModule joins the graph through this entry. Keys that adapters below request but
   * getBindings never contributes (HttpRequestInterface, Bus, SessionLogger and
   * ApplicationBuildInterface) have to be satisfied by a module such as this one.
   */
  private static final Class<?>[] INCLUDES = { BaseModule.class, };

  public OkeyPlusDaggerModule$$ModuleAdapter() {
    // The flags mirror the module annotation. overrides lets these bindings replace bindings with
    // the same key from other modules such as BaseModule. complete makes the graph report any
    // requested key that nobody provides. library false matches the setLibrary(false) call each
    // adapter makes.
    super(OkeyPlusDaggerModule.class, INJECTS, STATIC_INJECTIONS, true /*overrides*/, INCLUDES, true /*complete*/, false /*library*/);
  }

  @Override
  public OkeyPlusDaggerModule newModule() {
    // All adapters built in getBindings for one graph share the instance passed there, so they
    // call provider methods on the same module object.
    return new OkeyPlusDaggerModule();
  }

  @Override
  public void getBindings(BindingsGroup map, OkeyPlusDaggerModule module) {
    map.contributeProvidesBinding("net.renroria.mobile.android.log.Logger", new ProvideLoggerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.inappbilling.IabInterface", new ProvideIabInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface", new ProvidePurchaseVerifierProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.facebook.FacebookInterface", new ProvideFacebookInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.phplogin.LoginServiceHelper", new ProvideLoginServiceHelperProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.screenshot.ScreenshotInterface", new ProvideScreenshotInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", new TaskExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.common.util.PreferencesInterface", new ProvidePrefencesInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.notification.push.PushNotificationInterface", new PushNotificationInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.spinner.SpinnerInterface", new SpinnerInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.notification.NotificationInterface", new ProvideNotificationServiceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.file.Files", new ProvideFileModuleProvidesAdapter(module));
    // Both CacheInterface bindings share a type and differ only in the @Named prefix, so the
    // prefix text must equal the qualifier on the provider method and on every parameter that
    // requests it. For example, "giftMemoryCache" appears here, on provideMemoryCache, and on the
    // first parameter of provideImageRepository.
    map.contributeProvidesBinding("@javax.inject.Named(value=giftMemoryCache)/net.renroria.mobile.android.image.CacheInterface", new ProvideMemoryCacheProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=giftDiskCache)/net.renroria.mobile.android.image.CacheInterface", new ProvideDiskCacheProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=giftDownloadInterface)/net.renroria.mobile.android.image.DownloadInterface", new ProvideDownloadInterfaceProvidesAdapter(module));
    // Only this qualified key reaches the giftImageRepo repository. A request for plain
    // ImageRepository, as DownloadPartnerImage makes, does not match it.
    map.contributeProvidesBinding("@javax.inject.Named(value=giftImageRepo)/net.renroria.mobile.android.image.ImageRepository", new ProvideImageRepositoryProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.apptracking.AdjustInterface", new ProvideAdjustInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.OkeyPlus.AdjustHelper", new ProvideAdjustHelperProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.deeplink.DeepLinkInterface", new ProvideDeepLinkInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusInterface", new ProvideCampaignStatusServiceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.common.uuid.UUIdInterface", new ProvideUuidAndroidProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.OkeyPlus.util.OneSignalHelper", new ProvideOneSignalHelperProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.common.util.AndroidUtilsInterface", new ProvideAndroidUtilsInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.gdpr.GDPRServiceInterface", new ProvideGDPRServiceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.gdpr.pin.GDPRPinInterface", new ProvideGDPRPinServiceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.ztrack.prefs.IPrefs", new ProvidePrefsProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.ztrack.device.IDeviceData", new ProvideDeviceDataProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.ztrack.builddata.IBuildData", new ProvideBuildDataProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.ztrack.IMeldelixAnalytics", new ProvideMeldelixAnalyticsProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.OkeyPlus.DownloadPartnerImage", new ProvideDownloadPartnerImageProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.OkeyPlus.TicketCampaignManager", new ProvideTicketCampaignManagerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.OkeyPlus.BasicAlarm", new ProvideBasicAlarmProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.eos.IEOS", new ProvideEOSProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.ccpa.ICCPA", new ProvideCCPAProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.ccpa.cache.ICCPACache", new ProvideCCPACacheProvidesAdapter(module));
  }

  /**
   * Backs ICCPACache with provideCCPACache. Its only dependency is the Logger singleton from this
   * module, and ProvideCCPAProvidesAdapter in turn requests this binding's key.
   */
  public static final class ProvideCCPACacheProvidesAdapter extends ProvidesBinding<ICCPACache> implements Provider<ICCPACache> {
    private final OkeyPlusDaggerModule module;
    /**
     * Null until attach runs; get dereferences it, so get may only be called on a binding the
     * linker has already attached.
     */
    private Binding<Logger> logger;

    public ProvideCCPACacheProvidesAdapter(OkeyPlusDaggerModule module) {
      // The arguments are the provided key, the singleton flag matching @Singleton on the module
      // method, and the module class and method names that describe this binding.
      super("net.renroria.mobile.android.ccpa.cache.ICCPACache", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideCCPACache");
      this.module = module;
      // Matches the library=false flag the module adapter passes to ModuleAdapter.
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Looks up the Logger binding by key. The second argument names the requiring module for
      // error reports, and the adapter's class loader is used to load the requested type.
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting the binding lets graph validation see the edge from ICCPACache to Logger; a
      // binding requested in attach but left out here would escape that check.
      getBindings.add(logger);
    }

    @Override
    public ICCPACache get() {
      // The Logger is created on first use and reused afterwards, because provideLogger is a
      // singleton; it is then handed to provideCCPACache.
      return module.provideCCPACache(logger.get());
    }
  }

  /**
   * Backs ICCPA. All four dependencies (CCPA cache, GDPR pin service, Android utilities and
   * Logger) are contributed by this module, so building ICCPA first builds each of them.
   */
  public static final class ProvideCCPAProvidesAdapter extends ProvidesBinding<ICCPA> implements Provider<ICCPA> {
    private final OkeyPlusDaggerModule module;
    private Binding<ICCPACache> cache;
    private Binding<GDPRPinInterface> pinService;
    private Binding<AndroidUtilsInterface> androidUtils;
    private Binding<Logger> logger;

    public ProvideCCPAProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.ccpa.ICCPA", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideCCPA");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The order of these requests is free; get's argument order is what must follow
      // provideCCPA's parameters.
      cache = (Binding<ICCPACache>) linker.requestBinding("net.renroria.mobile.android.ccpa.cache.ICCPACache", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      pinService = (Binding<GDPRPinInterface>) linker.requestBinding("net.renroria.mobile.android.gdpr.pin.GDPRPinInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      androidUtils = (Binding<AndroidUtilsInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.AndroidUtilsInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(cache);
      getBindings.add(pinService);
      getBindings.add(androidUtils);
      getBindings.add(logger);
    }

    @Override
    public ICCPA get() {
      // Arguments are matched to provideCCPA(cache, pinService, androidUtils, logger) by position
      // only, so reordering either side without the other would pass the wrong objects wherever
      // the types allow it.
      return module.provideCCPA(cache.get(), pinService.get(), androidUtils.get(), logger.get());
    }
  }

  /**
   * Backs IEOS. HttpRequestInterface is not contributed in getBindings, so it must come from
   * another module in the graph, such as BaseModule; Logger comes from this module.
   */
  public static final class ProvideEOSProvidesAdapter extends ProvidesBinding<IEOS> implements Provider<IEOS> {
    private final OkeyPlusDaggerModule module;
    private Binding<HttpRequestInterface> http;
    private Binding<Logger> logger;

    public ProvideEOSProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.eos.IEOS", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideEOS");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // If no module supplies this key, linking fails, because the adapter declares the module
      // complete.
      http = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(http);
      getBindings.add(logger);
    }

    @Override
    public IEOS get() {
      // Both dependencies are resolved at call time, so the first request for IEOS also creates
      // the Logger if nothing has needed it yet.
      return module.provideEOS(http.get(), logger.get());
    }
  }

  /**
   * Overrides neither attach nor getDependencies because provideBasicAlarm takes no parameters, so
   * this binding links without pulling in anything else.
   */
  public static final class ProvideBasicAlarmProvidesAdapter extends ProvidesBinding<BasicAlarm> implements Provider<BasicAlarm> {
    private final OkeyPlusDaggerModule module;

    public ProvideBasicAlarmProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.OkeyPlus.BasicAlarm", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideBasicAlarm");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public BasicAlarm get() {
      // Reached once per graph, since the singleton flag makes the graph keep the first result.
      return module.provideBasicAlarm();
    }
  }

  /**
   * Backs TicketCampaignManager, whose single dependency, HttpRequestInterface, is provided
   * outside this module.
   */
  public static final class ProvideTicketCampaignManagerProvidesAdapter extends ProvidesBinding<TicketCampaignManager> implements Provider<TicketCampaignManager> {
    private final OkeyPlusDaggerModule module;
    private Binding<HttpRequestInterface> httpRequestInterface;

    public ProvideTicketCampaignManagerProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.OkeyPlus.TicketCampaignManager", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideTicketCampaignManager");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The field name does not matter to Dagger; only the key string selects the binding.
      httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(httpRequestInterface);
    }

    @Override
    public TicketCampaignManager get() {
      // Hands the resolved HTTP client straight to provideTicketCampaignManager.
      return module.provideTicketCampaignManager(httpRequestInterface.get());
    }
  }

  /**
   * Backs DownloadPartnerImage with an image repository, a session logger and the Logger; only the
   * Logger is contributed by this module.
   */
  public static final class ProvideDownloadPartnerImageProvidesAdapter extends ProvidesBinding<DownloadPartnerImage> implements Provider<DownloadPartnerImage> {
    private final OkeyPlusDaggerModule module;
    private Binding<ImageRepository> imageRepository;
    private Binding<SessionLogger> sessionLogger;
    private Binding<Logger> logger;

    public ProvideDownloadPartnerImageProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.OkeyPlus.DownloadPartnerImage", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideDownloadPartnerImage");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // This key has no @Named prefix, so it resolves to a plain ImageRepository binding from
      // elsewhere in the graph, not to the giftImageRepo binding contributed here. Switching to
      // the qualified key would also require the qualifier on provideDownloadPartnerImage's
      // parameter.
      imageRepository = (Binding<ImageRepository>) linker.requestBinding("net.renroria.mobile.android.image.ImageRepository", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      // SessionLogger is not contributed in getBindings, so another module in the graph, such as
      // BaseModule, has to supply it.
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(imageRepository);
      getBindings.add(sessionLogger);
      getBindings.add(logger);
    }

    @Override
    public DownloadPartnerImage get() {
      // The argument order follows provideDownloadPartnerImage(imageRepository, sessionLogger,
      // logger).
      return module.provideDownloadPartnerImage(imageRepository.get(), sessionLogger.get(), logger.get());
    }
  }

  /**
   * Binds IMeldelixAnalytics. Each of its three dependencies is a no-argument singleton from this
   * module, so linking it pulls in nothing else.
   */
  public static final class ProvideMeldelixAnalyticsProvidesAdapter extends ProvidesBinding<IMeldelixAnalytics> implements Provider<IMeldelixAnalytics> {
    /**
     * Shared by all adapters of one graph; see getBindings.
     */
    private final OkeyPlusDaggerModule module;
    private Binding<IPrefs> prefs;
    private Binding<IDeviceData> deviceData;
    private Binding<IBuildData> buildData;

    public ProvideMeldelixAnalyticsProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.ztrack.IMeldelixAnalytics", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideMeldelixAnalytics");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // These keys must equal those used for the three no-argument providers in getBindings; a
      // mismatch leaves the request unresolved, which the complete graph reports.
      prefs = (Binding<IPrefs>) linker.requestBinding("net.renroria.mobile.android.ztrack.prefs.IPrefs", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      deviceData = (Binding<IDeviceData>) linker.requestBinding("net.renroria.mobile.android.ztrack.device.IDeviceData", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      buildData = (Binding<IBuildData>) linker.requestBinding("net.renroria.mobile.android.ztrack.builddata.IBuildData", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // All three are leaves, so validation finds no further edges behind them.
      getBindings.add(prefs);
      getBindings.add(deviceData);
      getBindings.add(buildData);
    }

    @Override
    public IMeldelixAnalytics get() {
      // The arguments follow provideMeldelixAnalytics' parameter order, which matches the order of
      // the Builder calls.
      return module.provideMeldelixAnalytics(prefs.get(), deviceData.get(), buildData.get());
    }
  }

  /**
   * Has no dependencies. The single IBuildData instance is shared with the IMeldelixAnalytics
   * binding.
   */
  public static final class ProvideBuildDataProvidesAdapter extends ProvidesBinding<IBuildData> implements Provider<IBuildData> {
    /**
     * Held only so that get can call provideBuildData on the graph's module instance.
     */
    private final OkeyPlusDaggerModule module;

    public ProvideBuildDataProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.ztrack.builddata.IBuildData", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideBuildData");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public IBuildData get() {
      // Runs once per graph, and the same object then reaches provideMeldelixAnalytics through the
      // graph.
      return module.provideBuildData();
    }
  }

  /**
   * Has no dependencies. The single IDeviceData instance is shared with the IMeldelixAnalytics
   * binding.
   */
  public static final class ProvideDeviceDataProvidesAdapter extends ProvidesBinding<IDeviceData> implements Provider<IDeviceData> {
    /**
     * Held only so that get can call provideDeviceData.
     */
    private final OkeyPlusDaggerModule module;

    public ProvideDeviceDataProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.ztrack.device.IDeviceData", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideDeviceData");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public IDeviceData get() {
      // Runs once per graph, for the same singleton reason as the build data binding.
      return module.provideDeviceData();
    }
  }

  /**
   * Third no-argument input to IMeldelixAnalytics; like the build data and device data adapters,
   * it overrides only get.
   */
  public static final class ProvidePrefsProvidesAdapter extends ProvidesBinding<IPrefs> implements Provider<IPrefs> {
    private final OkeyPlusDaggerModule module;

    public ProvidePrefsProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.ztrack.prefs.IPrefs", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "providePrefs");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public IPrefs get() {
      // The result is cached by the graph, so the analytics binding and any other requester see
      // the same IPrefs.
      return module.providePrefs();
    }
  }

  /**
   * Backs GDPRPinInterface. Both GDPRService and ICCPA request this key, and as a singleton it
   * gives them the same instance.
   */
  public static final class ProvideGDPRPinServiceProvidesAdapter extends ProvidesBinding<GDPRPinInterface> implements Provider<GDPRPinInterface> {
    private final OkeyPlusDaggerModule module;
    private Binding<HttpRequestInterface> httpRequest;
    /**
     * Named log here and logger elsewhere; both hold the binding for the same Logger key.
     */
    private Binding<Logger> log;

    public ProvideGDPRPinServiceProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.gdpr.pin.GDPRPinInterface", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideGDPRPinService");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // HttpRequestInterface comes from outside this module, as in the other HTTP-based adapters.
      httpRequest = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(httpRequest);
      getBindings.add(log);
    }

    @Override
    public GDPRPinInterface get() {
      // The argument order follows provideGDPRPinService(httpRequest, log).
      return module.provideGDPRPinService(httpRequest.get(), log.get());
    }
  }

  /**
   * Backs GDPRServiceInterface with the pin service as its only graph dependency; the view it also
   * needs is created inside provideGDPRService rather than injected.
   */
  public static final class ProvideGDPRServiceProvidesAdapter extends ProvidesBinding<GDPRServiceInterface> implements Provider<GDPRServiceInterface> {
    private final OkeyPlusDaggerModule module;
    private Binding<GDPRPinInterface> pinService;

    public ProvideGDPRServiceProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.gdpr.GDPRServiceInterface", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideGDPRService");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Requesting this key makes GDPRService depend on HttpRequestInterface and Logger through
      // the pin binding.
      pinService = (Binding<GDPRPinInterface>) linker.requestBinding("net.renroria.mobile.android.gdpr.pin.GDPRPinInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(pinService);
    }

    @Override
    public GDPRServiceInterface get() {
      // Creating the service also creates the pin service if no earlier request has done so.
      return module.provideGDPRService(pinService.get());
    }
  }

  /**
   * Backs AndroidUtilsInterface, combining this module's Logger with an externally provided
   * ApplicationBuildInterface; ICCPA is the consumer inside this module.
   */
  public static final class ProvideAndroidUtilsInterfaceProvidesAdapter extends ProvidesBinding<AndroidUtilsInterface> implements Provider<AndroidUtilsInterface> {
    private final OkeyPlusDaggerModule module;
    private Binding<Logger> logger;
    private Binding<ApplicationBuildInterface> applicationBuildInterface;

    public ProvideAndroidUtilsInterfaceProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.common.util.AndroidUtilsInterface", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideAndroidUtilsInterface");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      // ApplicationBuildInterface is never contributed in getBindings, so it has to come from
      // another module such as BaseModule.
      applicationBuildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(applicationBuildInterface);
    }

    @Override
    public AndroidUtilsInterface get() {
      // The argument order follows provideAndroidUtilsInterface(logger,
      // applicationBuildInterface).
      return module.provideAndroidUtilsInterface(logger.get(), applicationBuildInterface.get());
    }
  }

  /**
   * Backs OneSignalHelper with the same two dependencies as the Android utilities binding, Logger
   * and ApplicationBuildInterface.
   */
  public static final class ProvideOneSignalHelperProvidesAdapter extends ProvidesBinding<OneSignalHelper> implements Provider<OneSignalHelper> {
    private final OkeyPlusDaggerModule module;
    private Binding<Logger> logger;
    private Binding<ApplicationBuildInterface> build;

    public ProvideOneSignalHelperProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.OkeyPlus.util.OneSignalHelper", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideOneSignalHelper");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      // The build field holds the ApplicationBuildInterface binding despite its short name.
      build = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(build);
    }

    @Override
    public OneSignalHelper get() {
      // Both resolved values go directly into provideOneSignalHelper.
      return module.provideOneSignalHelper(logger.get(), build.get());
    }
  }

  /**
   * Backs UUIdInterface with no dependencies; AdjustInterface is its consumer in this module.
   */
  public static final class ProvideUuidAndroidProvidesAdapter extends ProvidesBinding<UUIdInterface> implements Provider<UUIdInterface> {
    private final OkeyPlusDaggerModule module;

    public ProvideUuidAndroidProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.common.uuid.UUIdInterface", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideUuidAndroid");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public UUIdInterface get() {
      // The graph caches this single UUIdInterface for every requester.
      return module.provideUuidAndroid();
    }
  }

  /**
   * Backs CampaignStatusInterface with Logger and the externally provided HTTP client.
   */
  public static final class ProvideCampaignStatusServiceProvidesAdapter extends ProvidesBinding<CampaignStatusInterface> implements Provider<CampaignStatusInterface> {
    private final OkeyPlusDaggerModule module;
    private Binding<Logger> logger;
    private Binding<HttpRequestInterface> httpRequestInterface;

    public ProvideCampaignStatusServiceProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusInterface", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideCampaignStatusService");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(httpRequestInterface);
    }

    @Override
    public CampaignStatusInterface get() {
      // The argument order follows provideCampaignStatusService(logger, httpRequestInterface).
      return module.provideCampaignStatusService(logger.get(), httpRequestInterface.get());
    }
  }

  /**
   * Backs DeepLinkInterface, which needs only the Logger.
   */
  public static final class ProvideDeepLinkInterfaceProvidesAdapter extends ProvidesBinding<DeepLinkInterface> implements Provider<DeepLinkInterface> {
    private final OkeyPlusDaggerModule module;
    private Binding<Logger> logger;

    public ProvideDeepLinkInterfaceProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.deeplink.DeepLinkInterface", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideDeepLinkInterface");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
    }

    @Override
    public DeepLinkInterface get() {
      // Resolves the Logger singleton and passes it to provideDeepLinkInterface.
      return module.provideDeepLinkInterface(logger.get());
    }
  }

  /**
   * Backs AdjustHelper. Resolving it builds a chain: AdjustHelper needs AdjustInterface, which
   * needs Logger, PreferencesInterface and UUIdInterface, and PreferencesInterface needs Logger
   * again.
   */
  public static final class ProvideAdjustHelperProvidesAdapter extends ProvidesBinding<AdjustHelper> implements Provider<AdjustHelper> {
    private final OkeyPlusDaggerModule module;
    private Binding<AdjustInterface> adjustInterface;

    public ProvideAdjustHelperProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.OkeyPlus.AdjustHelper", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideAdjustHelper");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The only edge of this binding; everything else is reached through AdjustInterface.
      adjustInterface = (Binding<AdjustInterface>) linker.requestBinding("net.renroria.mobile.android.apptracking.AdjustInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(adjustInterface);
    }

    @Override
    public AdjustHelper get() {
      // AdjustHelper wraps the same AdjustInterface singleton that any other requester of that key
      // receives.
      return module.provideAdjustHelper(adjustInterface.get());
    }
  }

  /**
   * Backs AdjustInterface. All three of its dependencies are contributed by this module, so it
   * needs nothing from BaseModule.
   */
  public static final class ProvideAdjustInterfaceProvidesAdapter extends ProvidesBinding<AdjustInterface> implements Provider<AdjustInterface> {
    private final OkeyPlusDaggerModule module;
    private Binding<Logger> logger;
    private Binding<PreferencesInterface> preferencesInterface;
    private Binding<UUIdInterface> uuIdInterface;

    public ProvideAdjustInterfaceProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.apptracking.AdjustInterface", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideAdjustInterface");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      preferencesInterface = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      // UUIdInterface is a no-argument singleton, so this request ends the chain on that side.
      uuIdInterface = (Binding<UUIdInterface>) linker.requestBinding("net.renroria.mobile.android.common.uuid.UUIdInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(preferencesInterface);
      getBindings.add(uuIdInterface);
    }

    @Override
    public AdjustInterface get() {
      // The argument order follows provideAdjustInterface(logger, preferencesInterface,
      // uuIdInterface).
      return module.provideAdjustInterface(logger.get(), preferencesInterface.get(), uuIdInterface.get());
    }
  }

  /**
   * Backs the giftImageRepo ImageRepository. Three of its six dependencies are qualified bindings
   * from this module, two (Bus and Logger) are shared services, and one is the task executor.
   */
  public static final class ProvideImageRepositoryProvidesAdapter extends ProvidesBinding<ImageRepository> implements Provider<ImageRepository> {
    private final OkeyPlusDaggerModule module;
    private Binding<CacheInterface> memoryCache;
    private Binding<CacheInterface> diskCache;
    private Binding<DownloadInterface> downloadInterface;
    private Binding<Bus> bus;
    private Binding<Logger> log;
    private Binding<TaskExecutorInterface> taskExecutor;

    public ProvideImageRepositoryProvidesAdapter(OkeyPlusDaggerModule module) {
      // This qualified key must equal the one used for this adapter in getBindings; otherwise the
      // binding would be registered under one key and described under another.
      super("@javax.inject.Named(value=giftImageRepo)/net.renroria.mobile.android.image.ImageRepository", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideImageRepository");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // The @Named prefixes select between the two CacheInterface bindings; swapping these keys
      // would hand the disk cache in as the memory cache and the reverse, and the types would
      // still match.
      memoryCache = (Binding<CacheInterface>) linker.requestBinding("@javax.inject.Named(value=giftMemoryCache)/net.renroria.mobile.android.image.CacheInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      diskCache = (Binding<CacheInterface>) linker.requestBinding("@javax.inject.Named(value=giftDiskCache)/net.renroria.mobile.android.image.CacheInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      downloadInterface = (Binding<DownloadInterface>) linker.requestBinding("@javax.inject.Named(value=giftDownloadInterface)/net.renroria.mobile.android.image.DownloadInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      // Bus is not contributed here, so another module in the graph has to supply it.
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(memoryCache);
      getBindings.add(diskCache);
      getBindings.add(downloadInterface);
      getBindings.add(bus);
      getBindings.add(log);
      getBindings.add(taskExecutor);
    }

    @Override
    public ImageRepository get() {
      // The argument order follows provideImageRepository's parameters. That method, not this
      // adapter, reorders them into ImageRepository's constructor, which takes the task executor
      // first.
      return module.provideImageRepository(memoryCache.get(), diskCache.get(), downloadInterface.get(), bus.get(), log.get(), taskExecutor.get());
    }
  }

  /**
   * Backs the giftDownloadInterface DownloadInterface with no dependencies; ImageRepository is its
   * consumer in this module.
   */
  public static final class ProvideDownloadInterfaceProvidesAdapter extends ProvidesBinding<DownloadInterface> implements Provider<DownloadInterface> {
    private final OkeyPlusDaggerModule module;

    public ProvideDownloadInterfaceProvidesAdapter(OkeyPlusDaggerModule module) {
      super("@javax.inject.Named(value=giftDownloadInterface)/net.renroria.mobile.android.image.DownloadInterface", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideDownloadInterface");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public DownloadInterface get() {
      // The key used to register this adapter carries the @Named prefix, matching the qualifier on
      // provideDownloadInterface.
      return module.provideDownloadInterface();
    }
  }

  /**
   * Backs the giftDiskCache CacheInterface with ApplicationBuildInterface from outside this module
   * plus Logger and Files from this module.
   */
  public static final class ProvideDiskCacheProvidesAdapter extends ProvidesBinding<CacheInterface> implements Provider<CacheInterface> {
    private final OkeyPlusDaggerModule module;
    private Binding<ApplicationBuildInterface> buildInterface;
    private Binding<Logger> log;
    private Binding<Files> fileModule;

    public ProvideDiskCacheProvidesAdapter(OkeyPlusDaggerModule module) {
      super("@javax.inject.Named(value=giftDiskCache)/net.renroria.mobile.android.image.CacheInterface", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideDiskCache");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      // Files is a no-argument singleton, also shared with the screenshot binding.
      fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(buildInterface);
      getBindings.add(log);
      getBindings.add(fileModule);
    }

    @Override
    public CacheInterface get() {
      // The argument order follows provideDiskCache(androidBuild, log, fileModule).
      return module.provideDiskCache(buildInterface.get(), log.get(), fileModule.get());
    }
  }

  /**
   * Backs the giftMemoryCache CacheInterface with no dependencies.
   */
  public static final class ProvideMemoryCacheProvidesAdapter extends ProvidesBinding<CacheInterface> implements Provider<CacheInterface> {
    private final OkeyPlusDaggerModule module;

    public ProvideMemoryCacheProvidesAdapter(OkeyPlusDaggerModule module) {
      super("@javax.inject.Named(value=giftMemoryCache)/net.renroria.mobile.android.image.CacheInterface", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideMemoryCache");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public CacheInterface get() {
      // ImageRepository receives this result through the qualified key above.
      return module.provideMemoryCache();
    }
  }

  /**
   * Backs Files with no dependencies; the disk cache and the screenshot service both receive this
   * one instance.
   */
  public static final class ProvideFileModuleProvidesAdapter extends ProvidesBinding<Files> implements Provider<Files> {
    private final OkeyPlusDaggerModule module;

    public ProvideFileModuleProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.file.Files", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideFileModule");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public Files get() {
      // Runs once per graph, because the binding is flagged singleton.
      return module.provideFileModule();
    }
  }

  /**
   * Backs NotificationInterface with Logger and the external HTTP client.
   */
  public static final class ProvideNotificationServiceProvidesAdapter extends ProvidesBinding<NotificationInterface> implements Provider<NotificationInterface> {
    private final OkeyPlusDaggerModule module;
    private Binding<Logger> logger;
    private Binding<HttpRequestInterface> httpInterface;

    public ProvideNotificationServiceProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.notification.NotificationInterface", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideNotificationService");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(httpInterface);
    }

    @Override
    public NotificationInterface get() {
      // The argument order follows provideNotificationService(log, httpRequest).
      return module.provideNotificationService(logger.get(), httpInterface.get());
    }
  }

  /**
   * Backs SpinnerInterface. The provider method is named spinnerInterface; the name passed to
   * super only describes the binding, while the key string is what requesters match.
   */
  public static final class SpinnerInterfaceProvidesAdapter extends ProvidesBinding<SpinnerInterface> implements Provider<SpinnerInterface> {
    private final OkeyPlusDaggerModule module;

    public SpinnerInterfaceProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.spinner.SpinnerInterface", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "spinnerInterface");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public SpinnerInterface get() {
      // No dependencies, so get only delegates.
      return module.spinnerInterface();
    }
  }

  /**
   * Backs PushNotificationInterface with Logger, PreferencesInterface from this module, and
   * ApplicationBuildInterface from outside it.
   */
  public static final class PushNotificationInterfaceProvidesAdapter extends ProvidesBinding<PushNotificationInterface> implements Provider<PushNotificationInterface> {
    private final OkeyPlusDaggerModule module;
    private Binding<Logger> logger;
    private Binding<PreferencesInterface> preferencesInterface;
    private Binding<ApplicationBuildInterface> applicationBuildInterface;

    public PushNotificationInterfaceProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.notification.push.PushNotificationInterface", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "pushNotificationInterface");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      preferencesInterface = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      // ApplicationBuildInterface has to be supplied by another module such as BaseModule.
      applicationBuildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(preferencesInterface);
      getBindings.add(applicationBuildInterface);
    }

    @Override
    public PushNotificationInterface get() {
      // The argument order follows pushNotificationInterface(logger, preferencesInterface,
      // applicationBuildInterface).
      return module.pushNotificationInterface(logger.get(), preferencesInterface.get(), applicationBuildInterface.get());
    }
  }

  /**
   * Backs PreferencesInterface with the Logger. AdjustInterface, PushNotificationInterface,
   * LoginServiceHelper and IabInterface all request this key and share the result.
   */
  public static final class ProvidePrefencesInterfaceProvidesAdapter extends ProvidesBinding<PreferencesInterface> implements Provider<PreferencesInterface> {
    private final OkeyPlusDaggerModule module;
    private Binding<Logger> logger;

    public ProvidePrefencesInterfaceProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.common.util.PreferencesInterface", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "providePrefencesInterface");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
    }

    @Override
    public PreferencesInterface get() {
      // Calls the module method by its spelling as declared, providePrefencesInterface; renaming
      // one side requires renaming the other.
      return module.providePrefencesInterface(logger.get());
    }
  }

  /**
   * Backs TaskExecutorInterface with the Logger. ImageRepository, FacebookInterface and
   * IabInterface request this key and share the one executor.
   */
  public static final class TaskExecutorProvidesAdapter extends ProvidesBinding<TaskExecutorInterface> implements Provider<TaskExecutorInterface> {
    private final OkeyPlusDaggerModule module;
    private Binding<Logger> logger;

    public TaskExecutorProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.common.util.TaskExecutorInterface", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "taskExecutor");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
    }

    @Override
    public TaskExecutorInterface get() {
      // The module method is named taskExecutor, without the provide prefix used elsewhere.
      return module.taskExecutor(logger.get());
    }
  }

  /**
   * Backs ScreenshotInterface with Logger, the external HTTP client and the shared Files instance.
   */
  public static final class ProvideScreenshotInterfaceProvidesAdapter extends ProvidesBinding<ScreenshotInterface> implements Provider<ScreenshotInterface> {
    private final OkeyPlusDaggerModule module;
    private Binding<Logger> logger;
    private Binding<HttpRequestInterface> httpInterface;
    private Binding<Files> fileModule;

    public ProvideScreenshotInterfaceProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.screenshot.ScreenshotInterface", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideScreenshotInterface");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(httpInterface);
      getBindings.add(fileModule);
    }

    @Override
    public ScreenshotInterface get() {
      // The argument order follows provideScreenshotInterface(logger, httpInterface, fileModule).
      return module.provideScreenshotInterface(logger.get(), httpInterface.get(), fileModule.get());
    }
  }

  /**
   * Backs LoginServiceHelper with Logger, the external HTTP client and the shared preferences.
   */
  public static final class ProvideLoginServiceHelperProvidesAdapter extends ProvidesBinding<LoginServiceHelper> implements Provider<LoginServiceHelper> {
    private final OkeyPlusDaggerModule module;
    private Binding<Logger> logger;
    private Binding<HttpRequestInterface> httpInterface;
    private Binding<PreferencesInterface> preferencesInterface;

    public ProvideLoginServiceHelperProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.phplogin.LoginServiceHelper", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideLoginServiceHelper");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      preferencesInterface = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(httpInterface);
      getBindings.add(preferencesInterface);
    }

    @Override
    public LoginServiceHelper get() {
      // The argument order follows provideLoginServiceHelper(logger, httpInterface,
      // preferencesInterface).
      return module.provideLoginServiceHelper(logger.get(), httpInterface.get(), preferencesInterface.get());
    }
  }

  /**
   * Backs FacebookInterface. Bus and SessionLogger come from outside this module; Logger and
   * TaskExecutorInterface come from this module.
   */
  public static final class ProvideFacebookInterfaceProvidesAdapter extends ProvidesBinding<FacebookInterface> implements Provider<FacebookInterface> {
    private final OkeyPlusDaggerModule module;
    private Binding<Bus> bus;
    private Binding<Logger> logger;
    private Binding<TaskExecutorInterface> taskExecutor;
    private Binding<SessionLogger> sessionLogger;

    public ProvideFacebookInterfaceProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.facebook.FacebookInterface", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideFacebookInterface");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(logger);
      getBindings.add(taskExecutor);
      getBindings.add(sessionLogger);
    }

    @Override
    public FacebookInterface get() {
      // The argument order follows provideFacebookInterface(bus, logger, taskExecutor,
      // sessionLogger).
      return module.provideFacebookInterface(bus.get(), logger.get(), taskExecutor.get(), sessionLogger.get());
    }
  }

  /**
   * Backs PurchaseVerifierInterface with Logger and the external HTTP client; IabInterface is its
   * consumer inside this module.
   */
  public static final class ProvidePurchaseVerifierProvidesAdapter extends ProvidesBinding<PurchaseVerifierInterface> implements Provider<PurchaseVerifierInterface> {
    private final OkeyPlusDaggerModule module;
    private Binding<Logger> logger;
    private Binding<HttpRequestInterface> httpRequestInterface;

    public ProvidePurchaseVerifierProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "providePurchaseVerifier");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(httpRequestInterface);
    }

    @Override
    public PurchaseVerifierInterface get() {
      // The argument order follows providePurchaseVerifier(logger, httpRequestInterface).
      return module.providePurchaseVerifier(logger.get(), httpRequestInterface.get());
    }
  }

  /**
   * Backs IabInterface. With eight dependencies it has the most of any adapter here, mixing
   * outside services (Bus, SessionLogger, ApplicationBuildInterface and HttpRequestInterface) with
   * this module's Logger, purchase verifier, task executor and preferences.
   */
  public static final class ProvideIabInterfaceProvidesAdapter extends ProvidesBinding<IabInterface> implements Provider<IabInterface> {
    private final OkeyPlusDaggerModule module;
    private Binding<Bus> bus;
    private Binding<Logger> logger;
    private Binding<SessionLogger> sessionLogger;
    private Binding<PurchaseVerifierInterface> purchaseVerifier;
    private Binding<ApplicationBuildInterface> applicationBuild;
    private Binding<HttpRequestInterface> httpInterface;
    private Binding<TaskExecutorInterface> taskExecutor;
    private Binding<PreferencesInterface> preferencesInterface;

    public ProvideIabInterfaceProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.inappbilling.IabInterface", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideIabInterface");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      // Requesting the verifier links IabInterface to the PurchaseVerifierInterface binding from
      // this module, which in turn needs Logger and HttpRequestInterface.
      purchaseVerifier = (Binding<PurchaseVerifierInterface>) linker.requestBinding("net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      applicationBuild = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
      preferencesInterface = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", OkeyPlusDaggerModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(logger);
      getBindings.add(sessionLogger);
      getBindings.add(purchaseVerifier);
      getBindings.add(applicationBuild);
      getBindings.add(httpInterface);
      getBindings.add(taskExecutor);
      getBindings.add(preferencesInterface);
    }

    @Override
    public IabInterface get() {
      // The argument order follows provideIabInterface's eight parameters. That method, not this
      // adapter, reorders them into AndroidIab's constructor.
      return module.provideIabInterface(bus.get(), logger.get(), sessionLogger.get(), purchaseVerifier.get(), applicationBuild.get(), httpInterface.get(), taskExecutor.get(), preferencesInterface.get());
    }
  }

  /**
   * Backs Logger with no dependencies; most other adapters in this class request this key, so it
   * sits at the root of their dependency chains.
   */
  public static final class ProvideLoggerProvidesAdapter extends ProvidesBinding<Logger> implements Provider<Logger> {
    private final OkeyPlusDaggerModule module;

    public ProvideLoggerProvidesAdapter(OkeyPlusDaggerModule module) {
      super("net.renroria.mobile.android.log.Logger", true, "net.renroria.OkeyPlus.OkeyPlusDaggerModule", "provideLogger");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public Logger get() {
      // The graph keeps the first result, so every requester gets the single logger configured in
      // provideLogger.
      return module.provideLogger();
    }
  }
}
