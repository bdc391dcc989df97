/*
 * Supplies SocketImpl instances to Dagger's runtime graph. attach resolves the Logger binding
 * through the Linker, and getDependencies reports that binding as a dependency. get then builds a
 * new SocketImpl from it. attach must run before get, since logger is null until then.
 */
package net.renroria.mobile.android.net;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

/**
 * A pseudocompiler-generated class to provide compile-time bindings for {@link SocketImpl}.
 */
public final class SocketImpl$$InjectAdapter extends Binding<SocketImpl> implements Provider<SocketImpl> {
  private Binding<Logger> logger;

  public SocketImpl$$InjectAdapter() {
    super("net.renroria.mobile.android.net.SocketImpl", "members/net.renroria.mobile.android.net.SocketImpl", NOT_SINGLETON, SocketImpl.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", SocketImpl.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(logger);
  }

  @Override public SocketImpl get() {
    // Each call creates a separate SocketImpl; nothing here caches the instance.
    return new SocketImpl(logger.get());
  }

}
