/*
 * Dagger binding that builds AdmobBackendServiceLegacyImpl. attach resolves the SessionLogger,
 * Logger, HttpRequestInterface and PreferencesInterface bindings from the Linker by their
 * class-name keys. getDependencies declares all four as get dependencies. get fetches an instance
 * from each binding and passes them in the order the constructor takes them. attach has to run
 * before get, which reads the fields that attach sets.
 */
package net.renroria.mobile.android.admob;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public final class AdmobBackendServiceLegacyImpl$$InjectAdapter extends Binding<AdmobBackendServiceLegacyImpl>
    implements Provider<AdmobBackendServiceLegacyImpl> {
  private Binding<SessionLogger> sessionLogger;
  private Binding<Logger> logger;
  private Binding<HttpRequestInterface> httpRequestInterface;
  private Binding<PreferencesInterface> preferencesInterface;

  public AdmobBackendServiceLegacyImpl$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, a non-singleton flag and the
    // class the binding is required by. get itself constructs a new service on each call.
    super("net.renroria.mobile.android.admob.AdmobBackendServiceLegacyImpl", "members/net.renroria.mobile.android.admob.AdmobBackendServiceLegacyImpl", false, AdmobBackendServiceLegacyImpl.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", AdmobBackendServiceLegacyImpl.class, getClass().getClassLoader());
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AdmobBackendServiceLegacyImpl.class, getClass().getClassLoader());
    httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", AdmobBackendServiceLegacyImpl.class, getClass().getClassLoader());
    preferencesInterface = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", AdmobBackendServiceLegacyImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into injectMembersBindings, since the service receives all four through its
    // constructor.
    getBindings.add(sessionLogger);
    getBindings.add(logger);
    getBindings.add(httpRequestInterface);
    getBindings.add(preferencesInterface);
  }

  @Override
  public AdmobBackendServiceLegacyImpl get() {
    return new AdmobBackendServiceLegacyImpl(sessionLogger.get(), logger.get(), httpRequestInterface.get(), preferencesInterface.get());
  }

}
