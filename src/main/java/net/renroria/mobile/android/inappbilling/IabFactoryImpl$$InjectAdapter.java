/*
 * Dagger binding that supplies IabFactoryImpl with its nine collaborators. attach looks up one
 * binding per constructor parameter by fully qualified type name, and getDependencies lists them
 * as injections. get pulls a current instance from each binding and calls the constructor. The
 * fields are null until attach has run, so get must come after linking.
 */
package net.renroria.mobile.android.inappbilling;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;

/**
 * A {@code Binding} of {@code net.renroria.mobile.android.inappbilling.IabFactoryImpl}.
 */
public final class IabFactoryImpl$$InjectAdapter extends Binding<IabFactoryImpl> implements Provider<IabFactoryImpl> {
  /**
   * One binding per IabFactoryImpl constructor parameter, filled by attach.
   */
  private Binding<Bus> bus;
  private Binding<Logger> logger;
  private Binding<PurchaseVerifierInterface> purchaseVerifier;
  private Binding<SessionLogger> sessionLogger;
  private Binding<ApplicationBuildInterface> buildInterface;
  private Binding<HttpRequestInterface> httpInterface;
  private Binding<Files> fileModule;
  private Binding<TaskExecutorInterface> taskExecutor;
  private Binding<PreferencesInterface> preferences;

  public IabFactoryImpl$$InjectAdapter() {
    // The first key is the provide key and the second the members-injection key. NOT_SINGLETON
    // makes each get construct a new factory rather than reuse one.
    super("net.renroria.mobile.android.inappbilling.IabFactoryImpl", "members/net.renroria.mobile.android.inappbilling.IabFactoryImpl", NOT_SINGLETON, IabFactoryImpl.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request passes IabFactoryImpl as the requiring class and this adapter's class loader
    // for resolving the named type.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", IabFactoryImpl.class, getClass().getClassLoader());
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", IabFactoryImpl.class, getClass().getClassLoader());
    purchaseVerifier = (Binding<PurchaseVerifierInterface>) linker.requestBinding("net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface", IabFactoryImpl.class, getClass().getClassLoader());
    sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", IabFactoryImpl.class, getClass().getClassLoader());
    buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", IabFactoryImpl.class, getClass().getClassLoader());
    httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", IabFactoryImpl.class, getClass().getClassLoader());
    fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", IabFactoryImpl.class, getClass().getClassLoader());
    taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", IabFactoryImpl.class, getClass().getClassLoader());
    preferences = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", IabFactoryImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> injections, Set<Binding<?>> dependencies) {
    // All nine go into injections; the dependencies set receives nothing here.
    injections.add(bus);
    injections.add(logger);
    injections.add(purchaseVerifier);
    injections.add(sessionLogger);
    injections.add(buildInterface);
    injections.add(httpInterface);
    injections.add(fileModule);
    injections.add(taskExecutor);
    injections.add(preferences);
  }

  @Override
  public IabFactoryImpl get() {
    // Argument order has to follow the IabFactoryImpl constructor signature. Adding a constructor
    // parameter means a new field, a request in attach, an entry in getDependencies and an
    // argument here.
    return new IabFactoryImpl(bus.get(), logger.get(), purchaseVerifier.get(), sessionLogger.get(), buildInterface.get(), httpInterface.get(), fileModule.get(), taskExecutor.get(), preferences.get());
  }

}
