/*
 * Builds AndroidAppInfo for the injector: attach resolves the Logger binding, getDependencies
 * declares it, and get passes its value to the constructor. attach must precede get, since log is
 * null until linked.
 */
package net.renroria.mobile.android.appinfo;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

/**
 * A {@code Binder} of {@code @Inject} annotations found in class
 * {@link AndroidAppInfo}.
 */
public final class AndroidAppInfo$$InjectAdapter extends Binding<AndroidAppInfo> implements Provider<AndroidAppInfo> {
  private Binding<Logger> log;

  public AndroidAppInfo$$InjectAdapter() {
    // false marks the binding as not a singleton, so every get returns a new instance.
    super("net.renroria.mobile.android.appinfo.AndroidAppInfo", "members/net.renroria.mobile.android.appinfo.AndroidAppInfo", false, AndroidAppInfo.class);
  }

  @Override
  public void attach(Linker linker) {
    log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AndroidAppInfo.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(log);
  }

  @Override
  public AndroidAppInfo get() {
    return new AndroidAppInfo(log.get());
  }

}
