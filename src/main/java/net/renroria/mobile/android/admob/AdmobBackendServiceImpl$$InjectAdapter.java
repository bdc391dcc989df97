/*
 * Dagger binding that builds AdmobBackendServiceImpl through its injecting constructor. attach
 * looks up the SessionLogger, Logger and HttpRequestInterface bindings from the Linker, and
 * getDependencies declares them. get asks each binding for an instance and passes them in
 * constructor order. attach must run before get, since get reads the fields it fills.
 */
package net.renroria.mobile.android.admob;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public final class AdmobBackendServiceImpl$$InjectAdapter extends Binding<AdmobBackendServiceImpl>
    implements Provider<AdmobBackendServiceImpl> {
  private Binding<SessionLogger> sessionLogger;
  private Binding<Logger> logger;
  private Binding<HttpRequestInterface> httpRequestInterface;

  public AdmobBackendServiceImpl$$InjectAdapter() {
    // The arguments are the provide key, the members key, a non-singleton flag and the requiring
    // class. get itself constructs a new service on every call.
    super("net.renroria.mobile.android.admob.AdmobBackendServiceImpl", "members/net.renroria.mobile.android.admob.AdmobBackendServiceImpl", false, AdmobBackendServiceImpl.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", AdmobBackendServiceImpl.class, getClass().getClassLoader());
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AdmobBackendServiceImpl.class, getClass().getClassLoader());
    httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", AdmobBackendServiceImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing is added to injectMembersBindings, because the service takes everything through its
    // constructor.
    getBindings.add(sessionLogger);
    getBindings.add(logger);
    getBindings.add(httpRequestInterface);
  }

  @Override
  public AdmobBackendServiceImpl get() {
    return new AdmobBackendServiceImpl(sessionLogger.get(), logger.get(), httpRequestInterface.get());
  }

}
