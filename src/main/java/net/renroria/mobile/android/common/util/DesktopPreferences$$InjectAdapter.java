package net.renroria.mobile.android.common.util;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

/**
 * A binding for {@link DesktopPreferences}.
 */
public final class DesktopPreferences$$InjectAdapter extends Binding<DesktopPreferences> implements Provider<DesktopPreferences> {
  private Binding<Logger> logger;

  /**
   * The false flag marks the binding as not a singleton, so each get() builds a new instance.
   */
  public DesktopPreferences$$InjectAdapter() {
    super("net.renroria.mobile.android.common.util.DesktopPreferences", "members/net.renroria.mobile.android.common.util.DesktopPreferences", false, DesktopPreferences.class);
  }

  /**
   * Links this binding to the JIT bindings for its dependencies.
   */
  @Override public void attach(Linker linker) {
    // Must run before get(), which dereferences this Logger binding.
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", DesktopPreferences.class, getClass().getClassLoader());
  }

  /**
   * Add the JIT bindings for this type's dependencies to {@code getBindings}.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(logger);
  }

  /**
   * Returns the fully-provisioned instance satisfying this binding's dependencies.
   */
  @Override public DesktopPreferences get() {
    // Only the constructor runs here. initialize() is not called, so the instance stores nothing
    // until the caller invokes it.
    DesktopPreferences result = new DesktopPreferences(logger.get());
    return result;
  }
}
