/*
 * A Dagger binding that builds DesktopFacebook by handing its constructor a Bus, a Logger and a
 * Files instance. The Linker must call attach before get, because the three binding fields stay
 * null until then; getDependencies reports those same bindings so the object graph can check them.
 */
package net.renroria.mobile.android.facebook;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;

public final class DesktopFacebook$$InjectAdapter extends Binding<DesktopFacebook> implements Provider<DesktopFacebook> {
  private Binding<Bus> bus;
  private Binding<Logger> logger;
  private Binding<Files> fileModule;

  public DesktopFacebook$$InjectAdapter() {
    super("net.renroria.mobile.android.facebook.DesktopFacebook", "members/net.renroria.mobile.android.facebook.DesktopFacebook", false, DesktopFacebook.class);
  }

  /**
   * Looks up each binding by its fully qualified type name, with DesktopFacebook named as the type
   * that requires it.
   */
  @Override public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", DesktopFacebook.class, getClass().getClassLoader());
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", DesktopFacebook.class, getClass().getClassLoader());
    fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", DesktopFacebook.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(bus);
    getBindings.add(logger);
    getBindings.add(fileModule);
  }

  /**
   * Creates a new instance on every call, passing the resolved values in the constructor's
   * parameter order.
   */
  @Override public DesktopFacebook get() {
    return new DesktopFacebook(bus.get(), logger.get(), fileModule.get());
  }

}
