/*
 * Dagger binding for DesktopMobileMessage. attach resolves the Logger binding by its key and
 * getDependencies reports it to the graph. get then passes the resolved Logger to the constructor,
 * so attach has to run before get.
 */
package net.renroria.mobile.android.mobilemessage;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

public final class DesktopMobileMessage$$InjectAdapter extends Binding<DesktopMobileMessage> implements Provider<DesktopMobileMessage> {
  private Binding<Logger> log;

  public DesktopMobileMessage$$InjectAdapter() {
    super("net.renroria.mobile.android.mobilemessage.DesktopMobileMessage", "members/net.renroria.mobile.android.mobilemessage.DesktopMobileMessage", false, net.renroria.mobile.android.mobilemessage.DesktopMobileMessage.class);
  }

  @Override
  public void attach(Linker linker) {
    log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", net.renroria.mobile.android.mobilemessage.DesktopMobileMessage.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(log);
  }

  @Override
  public net.renroria.mobile.android.mobilemessage.DesktopMobileMessage get() {
    // No instance is cached, so each call returns a new DesktopMobileMessage.
    return new net.renroria.mobile.android.mobilemessage.DesktopMobileMessage(log.get());
  }

}
