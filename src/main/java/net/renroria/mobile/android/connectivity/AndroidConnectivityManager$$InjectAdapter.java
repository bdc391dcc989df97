/*
 * Lets the dependency-injection linker build AndroidConnectivityManager instances. attach resolves
 * the Bus and Logger bindings, getDependencies reports them so the graph can be checked, and get
 * calls the injected constructor with their current values.
 */
package net.renroria.mobile.android.connectivity;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

/**
 * A {@code Binding<AndroidConnectivityManager>} that constructs the manager
 * through its injectable constructor.
 */
public final class AndroidConnectivityManager$$InjectAdapter
    extends Binding<AndroidConnectivityManager> implements Provider<AndroidConnectivityManager> {
  private Binding<Bus> bus;
  private Binding<Logger> logger;

  public AndroidConnectivityManager$$InjectAdapter() {
    // The first key is used when providing instances and the second when injecting members. The
    // false flag marks the binding as not a singleton, so each call to get builds a new manager.
    super("net.renroria.mobile.android.connectivity.AndroidConnectivityManager", "members/net.renroria.mobile.android.connectivity.AndroidConnectivityManager", false, AndroidConnectivityManager.class);
  }

  /**
   * Requests the bindings of the constructor dependencies.
   */
  @Override @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AndroidConnectivityManager.class, getClass().getClassLoader());
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AndroidConnectivityManager.class, getClass().getClassLoader());
  }

  /**
   * Provides the necessary dependencies for constructor instantiation.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(bus);
    getBindings.add(logger);
  }

  @Override
  public AndroidConnectivityManager get() {
    // attach must have run first; until then both binding fields are null.
    return new AndroidConnectivityManager(bus.get(), logger.get());
  }
}
