/*
 * Registers BaseModule's seventeen provider methods with Dagger's object graph. Each method is
 * wrapped in a ProvidesBinding adapter keyed by the provided type's name, with a
 * @javax.inject.Named prefix where a qualifier applies. getBindings creates one adapter per key,
 * all over the same BaseModule instance. The Linker then calls attach on each adapter so it can
 * look up the bindings for its method's parameters; getDependencies reports those same bindings
 * for graph checks, and get resolves each one and forwards the results to the module method. An
 * adapter's get therefore only works after attach has filled its Binding fields, and every key
 * string passed to requestBinding must match a contributed key exactly to reach that binding.
 */
package net.renroria.mobile.android.common;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.image.CacheInterface;
import net.renroria.mobile.android.image.DownloadInterface;
import net.renroria.mobile.android.image.ImageDownloadInterface;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.inappbilling.IabFactoryInterface;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestHelper;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.NetModule;

public final class BaseModule$$ModuleAdapter extends ModuleAdapter<BaseModule> {
  /**
   * Member-injection keys for the two classes in the module's injects attribute; the "members/"
   * prefix asks for injection into an existing instance's fields rather than for a provided
   * object.
   */
  private static final String[] INJECTS = { "members/com.squareup.otto.Bus", "members/net.renroria.mobile.android.facebook.util.ProfilePictureCacheCleaner", };

  /**
   * No class receives static field injection from this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };

  /**
   * NetModule is included, so its bindings are added to the same graph as the ones contributed
   * below.
   */
  private static final Class<?>[] INCLUDES = { NetModule.class, };

  public BaseModule$$ModuleAdapter() {
    // Arguments in order: module class, injects keys, static injections, overrides=false,
    // includes, complete=false and library=true, mirroring the @Module attributes on BaseModule.
    // complete=false lets adapters here request keys this module never binds, such as
    // HttpRequestInterface.
    super(BaseModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  public BaseModule newModule() {
    return new BaseModule();
  }

  @Override
  public void getBindings(BindingsGroup map, BaseModule module) {
    map.contributeProvidesBinding("net.renroria.mobile.android.log.session.SessionLogger", new ProvideSessionLoggerProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.log.Logger", new ProvideLoggerProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
    // This named executor is the one SessionLogger asks for; the unqualified key on the next line
    // is what the in-app billing factory, the image repository and the download interface receive.
    map.contributeProvidesBinding("@javax.inject.Named(value=SingleThreadTaskExecutor)/net.renroria.mobile.android.common.util.TaskExecutorInterface", new SingleThreadTaskExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", new TaskExecutorProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.inappbilling.IabFactoryInterface", new IabFactoryInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.crypto.CryptInterface", new ProvideCrypticInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", new ProvideBuildInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.image.ImageRepository", new ProvideImageRepositoryProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=memoryCache)/net.renroria.mobile.android.image.CacheInterface", new ProvideMemoryCacheProvidesAdapter(module));
    map.contributeProvidesBinding("@javax.inject.Named(value=diskCache)/net.renroria.mobile.android.image.CacheInterface", new ProvideDiskCacheProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.image.DownloadInterface", new ProvideDownloadInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.image.ImageDownloadInterface", new ProvideImageDownloadInterfaceProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface", new ProvidePurchaseVerifierProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.net.HttpRequestHelper", new ProvideHttpRequestHelperProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.file.Files", new ProvideFileModuleProvidesAdapter(module));
    map.contributeProvidesBinding("net.renroria.mobile.android.common.util.PreferencesInterface", new ProvidePrefencesInterfaceProvidesAdapter(module));
  }

  /**
   * Builds the SessionLogger from Logger, the single-thread executor and Files, all three resolved
   * through bindings linked in attach.
   */
  public static final class ProvideSessionLoggerProvidesAdapter extends ProvidesBinding<SessionLogger> implements Provider<SessionLogger> {
    private final BaseModule module;
    private Binding<Logger> logger;
    private Binding<TaskExecutorInterface> taskExecutor;
    private Binding<Files> fileModule;

    public ProvideSessionLoggerProvidesAdapter(BaseModule module) {
      // Arguments are the provided key, singleton=true from @Singleton so the Linker caches one
      // instance per graph, the module class name and the provider method name. setLibrary(true)
      // keeps validation from reporting this binding when no injection target uses it; every
      // adapter below does the same.
      super("net.renroria.mobile.android.log.session.SessionLogger", true, "net.renroria.mobile.android.common.BaseModule", "provideSessionLogger");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class, getClass().getClassLoader());
      // Requests the Named single-thread key, not the shared executor; changing this string would
      // still link and would silently give the session logger the default executor.
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("@javax.inject.Named(value=SingleThreadTaskExecutor)/net.renroria.mobile.android.common.util.TaskExecutorInterface", BaseModule.class, getClass().getClassLoader());
      fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", BaseModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(taskExecutor);
      getBindings.add(fileModule);
    }

    @Override
    public SessionLogger get() {
      // Each dependency's get runs before the module call, so Logger, the named executor and Files
      // are created on first use; argument order must match provideSessionLogger's parameters.
      return module.provideSessionLogger(logger.get(), taskExecutor.get(), fileModule.get());
    }
  }

  /**
   * Logger has no parameters, so this adapter overrides neither attach nor getDependencies and get
   * calls the module directly. Most other adapters in this module request this key.
   */
  public static final class ProvideLoggerProvidesAdapter extends ProvidesBinding<Logger> implements Provider<Logger> {
    private final BaseModule module;

    public ProvideLoggerProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.log.Logger", true, "net.renroria.mobile.android.common.BaseModule", "provideLogger");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Logger get() {
      return module.provideLogger();
    }
  }

  /**
   * Same shape as the Logger adapter: nothing to link, and get delegates to provideBus, whose
   * singleton flag gives every consumer one shared Bus.
   */
  public static final class ProvideBusProvidesAdapter extends ProvidesBinding<Bus> implements Provider<Bus> {
    private final BaseModule module;

    public ProvideBusProvidesAdapter(BaseModule module) {
      super("com.squareup.otto.Bus", true, "net.renroria.mobile.android.common.BaseModule", "provideBus");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Bus get() {
      return module.provideBus();
    }
  }

  /**
   * Links Logger because singleThreadTaskExecutor declares it as a parameter; its result is stored
   * under the Named key, separate from the unqualified executor built by the next adapter.
   */
  public static final class SingleThreadTaskExecutorProvidesAdapter extends ProvidesBinding<TaskExecutorInterface> implements Provider<TaskExecutorInterface> {
    private final BaseModule module;
    private Binding<Logger> log;

    public SingleThreadTaskExecutorProvidesAdapter(BaseModule module) {
      super("@javax.inject.Named(value=SingleThreadTaskExecutor)/net.renroria.mobile.android.common.util.TaskExecutorInterface", true, "net.renroria.mobile.android.common.BaseModule", "singleThreadTaskExecutor");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(log);
    }

    @Override
    public TaskExecutorInterface get() {
      return module.singleThreadTaskExecutor(log.get());
    }
  }

  /**
   * Provides the unqualified executor used by the billing factory, image repository and download
   * interface; get passes the resolved Logger to taskExecutor.
   */
  public static final class TaskExecutorProvidesAdapter extends ProvidesBinding<TaskExecutorInterface> implements Provider<TaskExecutorInterface> {
    private final BaseModule module;
    private Binding<Logger> log;

    public TaskExecutorProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.common.util.TaskExecutorInterface", true, "net.renroria.mobile.android.common.BaseModule", "taskExecutor");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(log);
    }

    @Override
    public TaskExecutorInterface get() {
      return module.taskExecutor(log.get());
    }
  }

  /**
   * Has the widest dependency set here, nine bindings. Seven keys are bound by this module,
   * including SessionLogger and PurchaseVerifierInterface; HttpRequestInterface and
   * PreferencesInterface differ in that only PreferencesInterface is contributed by getBindings,
   * so HttpRequestInterface has to be supplied by another module in the graph.
   */
  public static final class IabFactoryInterfaceProvidesAdapter extends ProvidesBinding<IabFactoryInterface> implements Provider<IabFactoryInterface> {
    private final BaseModule module;
    private Binding<Bus> bus;
    private Binding<Logger> logger;
    private Binding<PurchaseVerifierInterface> purchaseVerifierInterface;
    private Binding<SessionLogger> sessionLogger;
    private Binding<ApplicationBuildInterface> buildInterface;
    private Binding<HttpRequestInterface> httpInterface;
    private Binding<Files> fileModule;
    private Binding<TaskExecutorInterface> taskExecutor;
    private Binding<PreferencesInterface> preferences;

    public IabFactoryInterfaceProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.inappbilling.IabFactoryInterface", true, "net.renroria.mobile.android.common.BaseModule", "iabFactoryInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Each requestBinding returns a Binding that the Linker links before get is called, which is
      // why get can call these fields without further checks.
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BaseModule.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class, getClass().getClassLoader());
      purchaseVerifierInterface = (Binding<PurchaseVerifierInterface>) linker.requestBinding("net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface", BaseModule.class, getClass().getClassLoader());
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", BaseModule.class, getClass().getClassLoader());
      buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", BaseModule.class, getClass().getClassLoader());
      httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", BaseModule.class, getClass().getClassLoader());
      fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", BaseModule.class, getClass().getClassLoader());
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", BaseModule.class, getClass().getClassLoader());
      preferences = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", BaseModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(logger);
      getBindings.add(purchaseVerifierInterface);
      getBindings.add(sessionLogger);
      getBindings.add(buildInterface);
      getBindings.add(httpInterface);
      getBindings.add(fileModule);
      getBindings.add(taskExecutor);
      getBindings.add(preferences);
    }

    @Override
    public IabFactoryInterface get() {
      // Resolving sessionLogger here also creates the named single-thread executor and Files if
      // they do not exist yet, and buildInterface pulls in preferences, so one billing-factory
      // request can build several singletons in turn.
      return module.iabFactoryInterface(bus.get(), logger.get(), purchaseVerifierInterface.get(), sessionLogger.get(), buildInterface.get(), httpInterface.get(), fileModule.get(), taskExecutor.get(), preferences.get());
    }
  }

  /**
   * Exposes provideCrypticInterface under the CryptInterface key; it has no parameters, so no
   * linking is needed.
   */
  public static final class ProvideCrypticInterfaceProvidesAdapter extends ProvidesBinding<CryptInterface> implements Provider<CryptInterface> {
    private final BaseModule module;

    public ProvideCrypticInterfaceProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.crypto.CryptInterface", true, "net.renroria.mobile.android.common.BaseModule", "provideCrypticInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public CryptInterface get() {
      return module.provideCrypticInterface();
    }
  }

  /**
   * Build info depends on PreferencesInterface, which depends on Logger: the first request for
   * build info creates Logger, then preferences, then the build object.
   */
  public static final class ProvideBuildInterfaceProvidesAdapter extends ProvidesBinding<ApplicationBuildInterface> implements Provider<ApplicationBuildInterface> {
    private final BaseModule module;
    private Binding<PreferencesInterface> preferences;

    public ProvideBuildInterfaceProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", true, "net.renroria.mobile.android.common.BaseModule", "provideBuildInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      preferences = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", BaseModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(preferences);
    }

    @Override
    public ApplicationBuildInterface get() {
      return module.provideBuildInterface(preferences.get());
    }
  }

  /**
   * Builds the image repository from the unqualified executor, both caches, the download
   * interface, Bus and Logger.
   */
  public static final class ProvideImageRepositoryProvidesAdapter extends ProvidesBinding<ImageRepository> implements Provider<ImageRepository> {
    private final BaseModule module;
    private Binding<TaskExecutorInterface> taskExecutor;
    private Binding<CacheInterface> memoryCache;
    private Binding<CacheInterface> diskCache;
    private Binding<DownloadInterface> downloadInterface;
    private Binding<Bus> bus;
    private Binding<Logger> log;

    public ProvideImageRepositoryProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.image.ImageRepository", true, "net.renroria.mobile.android.common.BaseModule", "provideImageRepository");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", BaseModule.class, getClass().getClassLoader());
      // memoryCache and diskCache share the CacheInterface type, so swapping the two key strings
      // here would still compile and link but would hand each cache to the other's parameter slot.
      memoryCache = (Binding<CacheInterface>) linker.requestBinding("@javax.inject.Named(value=memoryCache)/net.renroria.mobile.android.image.CacheInterface", BaseModule.class, getClass().getClassLoader());
      diskCache = (Binding<CacheInterface>) linker.requestBinding("@javax.inject.Named(value=diskCache)/net.renroria.mobile.android.image.CacheInterface", BaseModule.class, getClass().getClassLoader());
      downloadInterface = (Binding<DownloadInterface>) linker.requestBinding("net.renroria.mobile.android.image.DownloadInterface", BaseModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BaseModule.class, getClass().getClassLoader());
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(taskExecutor);
      getBindings.add(memoryCache);
      getBindings.add(diskCache);
      getBindings.add(downloadInterface);
      getBindings.add(bus);
      getBindings.add(log);
    }

    @Override
    public ImageRepository get() {
      // Resolving diskCache and downloadInterface pulls in build info, preferences, Files, the
      // image downloader and HttpRequestInterface before the repository is constructed.
      return module.provideImageRepository(taskExecutor.get(), memoryCache.get(), diskCache.get(), downloadInterface.get(), bus.get(), log.get());
    }
  }

  /**
   * No dependencies; the memoryCache qualifier in its key is what ties it to the first cache
   * parameter of the repository.
   */
  public static final class ProvideMemoryCacheProvidesAdapter extends ProvidesBinding<CacheInterface> implements Provider<CacheInterface> {
    private final BaseModule module;

    public ProvideMemoryCacheProvidesAdapter(BaseModule module) {
      super("@javax.inject.Named(value=memoryCache)/net.renroria.mobile.android.image.CacheInterface", true, "net.renroria.mobile.android.common.BaseModule", "provideMemoryCache");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public CacheInterface get() {
      return module.provideMemoryCache();
    }
  }

  /**
   * Needs build info, Logger and Files; since build info needs preferences, a disk-cache request
   * triggers that chain too.
   */
  public static final class ProvideDiskCacheProvidesAdapter extends ProvidesBinding<CacheInterface> implements Provider<CacheInterface> {
    private final BaseModule module;
    private Binding<ApplicationBuildInterface> buildInterface;
    private Binding<Logger> log;
    private Binding<Files> fileModule;

    public ProvideDiskCacheProvidesAdapter(BaseModule module) {
      super("@javax.inject.Named(value=diskCache)/net.renroria.mobile.android.image.CacheInterface", true, "net.renroria.mobile.android.common.BaseModule", "provideDiskCache");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", BaseModule.class, getClass().getClassLoader());
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class, getClass().getClassLoader());
      fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", BaseModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(buildInterface);
      getBindings.add(log);
      getBindings.add(fileModule);
    }

    @Override
    public CacheInterface get() {
      return module.provideDiskCache(buildInterface.get(), log.get(), fileModule.get());
    }
  }

  /**
   * Links the unqualified executor and the image downloader; provideDownloadInterface uses the
   * executor's ExecutorService rather than the executor object.
   */
  public static final class ProvideDownloadInterfaceProvidesAdapter extends ProvidesBinding<DownloadInterface> implements Provider<DownloadInterface> {
    private final BaseModule module;
    private Binding<TaskExecutorInterface> taskExecutor;
    private Binding<ImageDownloadInterface> imageDownloadInterface;

    public ProvideDownloadInterfaceProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.image.DownloadInterface", true, "net.renroria.mobile.android.common.BaseModule", "provideDownloadInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", BaseModule.class, getClass().getClassLoader());
      imageDownloadInterface = (Binding<ImageDownloadInterface>) linker.requestBinding("net.renroria.mobile.android.image.ImageDownloadInterface", BaseModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(taskExecutor);
      getBindings.add(imageDownloadInterface);
    }

    @Override
    public DownloadInterface get() {
      return module.provideDownloadInterface(taskExecutor.get(), imageDownloadInterface.get());
    }
  }

  /**
   * Requests HttpRequestInterface, not the HttpRequestHelper key bound in this module, so these
   * are two independent bindings.
   */
  public static final class ProvideImageDownloadInterfaceProvidesAdapter extends ProvidesBinding<ImageDownloadInterface> implements Provider<ImageDownloadInterface> {
    private final BaseModule module;
    private Binding<HttpRequestInterface> httpInterface;
    private Binding<ApplicationBuildInterface> buildInterface;
    private Binding<Logger> log;

    public ProvideImageDownloadInterfaceProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.image.ImageDownloadInterface", true, "net.renroria.mobile.android.common.BaseModule", "provideImageDownloadInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", BaseModule.class, getClass().getClassLoader());
      buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", BaseModule.class, getClass().getClassLoader());
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(httpInterface);
      getBindings.add(buildInterface);
      getBindings.add(log);
    }

    @Override
    public ImageDownloadInterface get() {
      return module.provideImageDownloadInterface(httpInterface.get(), buildInterface.get(), log.get());
    }
  }

  /**
   * No dependencies; its instance reaches the billing factory through that adapter's
   * purchaseVerifierInterface binding.
   */
  public static final class ProvidePurchaseVerifierProvidesAdapter extends ProvidesBinding<PurchaseVerifierInterface> implements Provider<PurchaseVerifierInterface> {
    private final BaseModule module;

    public ProvidePurchaseVerifierProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface", true, "net.renroria.mobile.android.common.BaseModule", "providePurchaseVerifier");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public PurchaseVerifierInterface get() {
      return module.providePurchaseVerifier();
    }
  }

  /**
   * Needs Logger and build info. No adapter in this module requests the HttpRequestHelper key, so
   * only other bindings or injection targets in the graph use it, which library=true allows.
   */
  public static final class ProvideHttpRequestHelperProvidesAdapter extends ProvidesBinding<HttpRequestHelper> implements Provider<HttpRequestHelper> {
    private final BaseModule module;
    private Binding<Logger> log;
    private Binding<ApplicationBuildInterface> buildInterface;

    public ProvideHttpRequestHelperProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.net.HttpRequestHelper", true, "net.renroria.mobile.android.common.BaseModule", "provideHttpRequestHelper");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class, getClass().getClassLoader());
      buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", BaseModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(log);
      getBindings.add(buildInterface);
    }

    @Override
    public HttpRequestHelper get() {
      return module.provideHttpRequestHelper(log.get(), buildInterface.get());
    }
  }

  /**
   * No dependencies; SessionLogger, the billing factory and the disk cache all request this key,
   * and the singleton flag means they share one Files instance.
   */
  public static final class ProvideFileModuleProvidesAdapter extends ProvidesBinding<Files> implements Provider<Files> {
    private final BaseModule module;

    public ProvideFileModuleProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.file.Files", true, "net.renroria.mobile.android.common.BaseModule", "provideFileModule");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Files get() {
      return module.provideFileModule();
    }
  }

  /**
   * Depends only on Logger and sits beneath ApplicationBuildInterface, so every binding that needs
   * build info reaches this adapter indirectly.
   */
  public static final class ProvidePrefencesInterfaceProvidesAdapter extends ProvidesBinding<PreferencesInterface> implements Provider<PreferencesInterface> {
    private final BaseModule module;
    private Binding<Logger> logger;

    public ProvidePrefencesInterfaceProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.common.util.PreferencesInterface", true, "net.renroria.mobile.android.common.BaseModule", "providePrefencesInterface");
      this.module = module;
      setLibrary(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
    }

    @Override
    public PreferencesInterface get() {
      return module.providePrefencesInterface(logger.get());
    }
  }
}
