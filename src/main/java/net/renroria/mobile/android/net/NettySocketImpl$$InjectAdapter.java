/*
 * Supplies NettySocketImpl instances to the dependency graph. attach resolves a Logger binding and
 * a members binding for the SocketImpl superclass, getDependencies reports both so the linker can
 * check them, and get builds the object from the Logger and then injects the superclass's members.
 * attach must run before get or injectMembers, because both bindings stay null until it does.
 */
package net.renroria.mobile.android.net;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

/**
 * net.renroria.mobile.android.net.NettySocketImpl.
 */
public final class NettySocketImpl$$InjectAdapter extends Binding<NettySocketImpl> implements Provider<NettySocketImpl>, MembersInjector<NettySocketImpl> {
  private Binding<Logger> logger;
  private Binding<SocketImpl> supertype;

  public NettySocketImpl$$InjectAdapter() {
    super("net.renroria.mobile.android.net.NettySocketImpl", "members/net.renroria.mobile.android.net.NettySocketImpl", false, NettySocketImpl.class);
  }

  @Override public void attach(Linker linker) {
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", NettySocketImpl.class, getClass().getClassLoader());
    supertype = (Binding<SocketImpl>) linker.requestBinding("members/net.renroria.mobile.android.net.SocketImpl", NettySocketImpl.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(logger);
    injectMembersBindings.add(supertype);
  }

  @Override public NettySocketImpl get() {
    // The constructor runs before the superclass's member fields are injected, so the constructor
    // cannot rely on those fields.
    NettySocketImpl result = new NettySocketImpl(logger.get());
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(NettySocketImpl object) {
    supertype.injectMembers(object);
  }
}
