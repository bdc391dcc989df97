package net.renroria.mobile.android.admob;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.util.timer.TimerManager;

/**
 * A manifest of {@code @Inject} injectable constructors, fields,
 * and methods defined by the type {@code net.renroria.mobile.android.admob.AdmobManagerAndroid}.
 * Instances are created by the {@code Dagger} annotation processor
 * 
 * 
 */
public final class AdmobManagerAndroid$$InjectAdapter extends Binding<AdmobManagerAndroid> implements Provider<AdmobManagerAndroid> {
  private Binding<SessionLogger> sessionLogger;
  private Binding<Logger> logger;
  private Binding<AdmobBackendService> admobBackendService;
  private Binding<TimerManager> timerManager;

  public AdmobManagerAndroid$$InjectAdapter() {
    // Keys are the fully qualified class names. The false argument marks the binding as not a
    // singleton, so each get() creates a new manager.
    super("net.renroria.mobile.android.admob.AdmobManagerAndroid", "members/net.renroria.mobile.android.admob.AdmobManagerAndroid", false, AdmobManagerAndroid.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Dependencies are looked up by these key strings. Renaming or moving any of these types needs
    // the matching string changed here.
    sessionLogger = (Binding<SessionLogger>)linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", AdmobManagerAndroid.class, getClass().getClassLoader());
    logger = (Binding<Logger>)linker.requestBinding("net.renroria.mobile.android.log.Logger", AdmobManagerAndroid.class, getClass().getClassLoader());
    admobBackendService = (Binding<AdmobBackendService>)linker.requestBinding("net.renroria.mobile.android.admob.AdmobBackendService", AdmobManagerAndroid.class, getClass().getClassLoader());
    timerManager = (Binding<TimerManager>)linker.requestBinding("net.renroria.mobile.android.util.timer.TimerManager", AdmobManagerAndroid.class, getClass().getClassLoader());
  }

  /**
   * Used internally to get dependencies at run time
   * according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four are constructor arguments, so they go to getBindings. injectMembersBindings stays
    // empty because there is no field injection.
    getBindings.add(sessionLogger);
    getBindings.add(logger);
    getBindings.add(admobBackendService);
    getBindings.add(timerManager);
  }

  /**
   * Returns a fully injected instance constructed according to this
   * {@code @Inject} annotated constructor.
   */
  @Override
  public AdmobManagerAndroid get() {
    // Argument order must match the constructor: session logger, logger, backend service, timer
    // manager.
    return new AdmobManagerAndroid(sessionLogger.get(), logger.get(), admobBackendService.get(), timerManager.get());
  }

}
