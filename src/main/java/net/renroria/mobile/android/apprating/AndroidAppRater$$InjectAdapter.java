/*
 * Supplies AndroidAppRater instances to Dagger's object graph. attach looks up a binding for each
 * of the five constructor dependencies by its type-name key. getDependencies reports those
 * bindings so the linker can resolve them. get then builds a rater from their current values, so
 * attach must run first or every field is still null.
 */
package net.renroria.mobile.android.apprating;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.common.util.AndroidUtilsInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

/**
 * A binding representing an object that can have its members injected.
 */
public final class AndroidAppRater$$InjectAdapter extends Binding<AndroidAppRater> implements Provider<AndroidAppRater> {
  private Binding<PreferencesInterface> preferencesInterface;
  private Binding<TaskExecutorInterface> taskExecutor;
  private Binding<Logger> log;
  private Binding<HttpRequestInterface> httpInterface;
  private Binding<AndroidUtilsInterface> androidUtils;

  public AndroidAppRater$$InjectAdapter() {
    // The false flag marks this binding as not singleton, so each get call constructs a new
    // AndroidAppRater instead of reusing one.
    super("net.renroria.mobile.android.apprating.AndroidAppRater", "members/net.renroria.mobile.android.apprating.AndroidAppRater", false, AndroidAppRater.class);
  }

  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified type names with no qualifier; AndroidAppRater.class is passed as
    // the class requiring the binding, and the adapter's own class loader is used to load it.
    preferencesInterface = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", AndroidAppRater.class, getClass().getClassLoader());
    taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", AndroidAppRater.class, getClass().getClassLoader());
    log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AndroidAppRater.class, getClass().getClassLoader());
    httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", AndroidAppRater.class, getClass().getClassLoader());
    androidUtils = (Binding<AndroidUtilsInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.AndroidUtilsInterface", AndroidAppRater.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into getBindings because they are constructor arguments; injectMembersBindings
    // stays empty since no fields are injected after construction.
    getBindings.add(preferencesInterface);
    getBindings.add(taskExecutor);
    getBindings.add(log);
    getBindings.add(httpInterface);
    getBindings.add(androidUtils);
  }

  @Override
  public AndroidAppRater get() {
    // Argument order must match the AndroidAppRater constructor exactly, since each binding's
    // value is passed by position.
    return new AndroidAppRater(preferencesInterface.get(), taskExecutor.get(), log.get(), httpInterface.get(), androidUtils.get());
  }
}
