/*
 * Supplies NetworkStub instances to the dependency graph. attach resolves the Logger binding,
 * getDependencies reports it for linking, and get passes it to the constructor. This adapter
 * declares no members injection, and NetworkStub has no injected fields beyond its constructor
 * argument.
 */
package net.renroria.mobile.android.net;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

/**
 * net.renroria.mobile.android.net.NetworkStub.
 */
public final class NetworkStub$$InjectAdapter extends Binding<NetworkStub> implements Provider<NetworkStub> {
  private Binding<Logger> log;

  public NetworkStub$$InjectAdapter() {
    super("net.renroria.mobile.android.net.NetworkStub", "members/net.renroria.mobile.android.net.NetworkStub", false, NetworkStub.class);
  }

  @Override public void attach(Linker linker) {
    log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", NetworkStub.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(log);
  }

  @Override public NetworkStub get() {
    NetworkStub result = new NetworkStub(log.get());
    return result;
  }
}
