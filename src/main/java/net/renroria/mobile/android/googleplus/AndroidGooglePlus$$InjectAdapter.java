package net.renroria.mobile.android.googleplus;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;

/**
 * A {@code Binding<AndroidGooglePlus>} implementation which satisfies
 * Dagger's infrastructure requirements including: - Providing instances
 * for AndroidGooglePlus through its constructor
 */
public final class AndroidGooglePlus$$InjectAdapter extends Binding<AndroidGooglePlus> implements Provider<AndroidGooglePlus> {
  private Binding<Bus> bus;
  private Binding<Logger> logger;
  private Binding<SessionLogger> sessionLogger;

  /**
   * NOT_SINGLETON means every get() builds a fresh instance, so initialize() state is not shared
   * between injections.
   */
  public AndroidGooglePlus$$InjectAdapter() {
    super("net.renroria.mobile.android.googleplus.AndroidGooglePlus", "members/net.renroria.mobile.android.googleplus.AndroidGooglePlus", NOT_SINGLETON, AndroidGooglePlus.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
      // The keys are fully qualified class names and must match the bindings registered for these
      // types.
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AndroidGooglePlus.class, getClass().getClassLoader());
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AndroidGooglePlus.class, getClass().getClassLoader());
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", AndroidGooglePlus.class, getClass().getClassLoader());
  }

  /**
   * Adds the constructor dependencies of AndroidGooglePlus to the set of
   * required bindings.
   *
   * @param getBindings bindings needed to provide an instance
   * @param injectMembersBindings bindings needed for members injection
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Only constructor dependencies are listed. Nothing is members-injected, so
      // injectMembersBindings is left untouched.
      getBindings.add(bus);
      getBindings.add(logger);
      getBindings.add(sessionLogger);
  }

  /**
   * Returns a fully injected instance of {@code T}. Must not be called until
   * this binding is {@link #attach(Linker) attached} to its runtime
   * dependencies. Implementations must not return null.
   *
   */
  @Override
  public AndroidGooglePlus get() {
    // If called before attach(), the bindings are null and this throws.
    return new AndroidGooglePlus(bus.get(), logger.get(), sessionLogger.get());
  }
}
