/*
 * Dagger binding for DebugSocketImpl. attach resolves the Logger binding, and getDependencies
 * reports it to the graph. get uses it to construct a new instance on each call.
 */
package net.renroria.mobile.android.net;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

public final class DebugSocketImpl$$InjectAdapter extends Binding<DebugSocketImpl> implements Provider<DebugSocketImpl> {
  private Binding<Logger> logger;

  public DebugSocketImpl$$InjectAdapter() {
    super("net.renroria.mobile.android.net.DebugSocketImpl", "members/net.renroria.mobile.android.net.DebugSocketImpl", false, net.renroria.mobile.android.net.DebugSocketImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", net.renroria.mobile.android.net.DebugSocketImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(logger);
  }

  @Override
  public net.renroria.mobile.android.net.DebugSocketImpl get() {
    // Goes through the injectable constructor, so an instance built by the graph always wraps a
    // SocketImpl.
    return new net.renroria.mobile.android.net.DebugSocketImpl(logger.get());
  }

}
