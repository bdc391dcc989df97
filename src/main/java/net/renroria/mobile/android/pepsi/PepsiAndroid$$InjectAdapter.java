/*
 * Dagger binding that builds PepsiAndroid through constructor injection. attach asks the linker
 * for the Logger and HttpRequestInterface bindings, getDependencies reports them as needed, and
 * get calls the constructor with their current values, so attach has to run before get.
 */
package net.renroria.mobile.android.pepsi;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public final class PepsiAndroid$$InjectAdapter extends Binding<PepsiAndroid> implements Provider<PepsiAndroid> {
  private Binding<Logger> log;
  private Binding<HttpRequestInterface> httpInterface;

  public PepsiAndroid$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get call builds a new
    // instance.
    super("net.renroria.mobile.android.pepsi.PepsiAndroid", "members/net.renroria.mobile.android.pepsi.PepsiAndroid", false, net.renroria.mobile.android.pepsi.PepsiAndroid.class);
  }

  @Override
  public void attach(Linker linker) {
    log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", net.renroria.mobile.android.pepsi.PepsiAndroid.class, getClass().getClassLoader());
    httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", net.renroria.mobile.android.pepsi.PepsiAndroid.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(log);
    getBindings.add(httpInterface);
  }

  @Override
  public net.renroria.mobile.android.pepsi.PepsiAndroid get() {
    return new net.renroria.mobile.android.pepsi.PepsiAndroid(log.get(), httpInterface.get());
  }

}
