/*
 * Supplies AndroidScreenshot instances to the Dagger object graph. attach looks up bindings for
 * the logger, HTTP interface and file module by key, and getDependencies reports them so the
 * linker can resolve them first. get then builds a new instance from their current values. attach
 * must run before get, since the binding fields stay null until it does.
 */
package net.renroria.mobile.android.screenshot;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public final class AndroidScreenshot$$InjectAdapter extends Binding<AndroidScreenshot> implements Provider<AndroidScreenshot> {
  private Binding<Logger> log;
  private Binding<HttpRequestInterface> httpInterface;
  private Binding<Files> fileModule;

  public AndroidScreenshot$$InjectAdapter() {
    // The strings are the provide key and the members-injection key, and false marks the binding
    // as not a singleton, so each get call constructs a fresh instance.
    super("net.renroria.mobile.android.screenshot.AndroidScreenshot", "members/net.renroria.mobile.android.screenshot.AndroidScreenshot", false, AndroidScreenshot.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AndroidScreenshot.class, getClass().getClassLoader());
    httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", AndroidScreenshot.class, getClass().getClassLoader());
    fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", AndroidScreenshot.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(log);
    getBindings.add(httpInterface);
    getBindings.add(fileModule);
  }

  @Override
  public AndroidScreenshot get() {
    return new AndroidScreenshot(log.get(), httpInterface.get(), fileModule.get());
  }

}
