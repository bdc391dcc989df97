/*
 * Dagger binding that tells the object graph how to build AndroidMobileMessage. attach resolves
 * the Bus and Logger bindings by their keys, getDependencies reports them so the graph can link
 * and check them, and get calls the constructor with their current values. attach must run before
 * get, or the binding fields are still null.
 */
package net.renroria.mobile.android.mobilemessage;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

public final class AndroidMobileMessage$$InjectAdapter extends Binding<AndroidMobileMessage> implements Provider<AndroidMobileMessage> {
  private Binding<Bus> bus;
  private Binding<Logger> logger;

  public AndroidMobileMessage$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, a false singleton flag, and
    // the class that requires the binding.
    super("net.renroria.mobile.android.mobilemessage.AndroidMobileMessage", "members/net.renroria.mobile.android.mobilemessage.AndroidMobileMessage", false, net.renroria.mobile.android.mobilemessage.AndroidMobileMessage.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", net.renroria.mobile.android.mobilemessage.AndroidMobileMessage.class, getClass().getClassLoader());
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", net.renroria.mobile.android.mobilemessage.AndroidMobileMessage.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(bus);
    getBindings.add(logger);
  }

  @Override
  public net.renroria.mobile.android.mobilemessage.AndroidMobileMessage get() {
    // No instance is cached here, so each call builds a new AndroidMobileMessage with the values
    // the two bindings supply.
    return new net.renroria.mobile.android.mobilemessage.AndroidMobileMessage(bus.get(), logger.get());
  }

}
