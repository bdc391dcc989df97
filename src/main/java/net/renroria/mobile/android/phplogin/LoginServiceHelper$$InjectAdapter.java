/*
 * Supplies LoginServiceHelper instances to the dagger object graph through constructor injection.
 * The linker calls attach first to resolve bindings for the logger, HTTP and preferences
 * dependencies by their type-name keys. getDependencies then reports those three bindings so the
 * graph can link and validate them, and get builds the helper from their values. The fields stay
 * null until attach has run, so get depends on that order.
 */
package net.renroria.mobile.android.phplogin;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

/**
 * A binding for {@link LoginServiceHelper}'s constructor.
 */
public final class LoginServiceHelper$$InjectAdapter extends Binding<LoginServiceHelper>
    implements Provider<LoginServiceHelper> {
  private Binding<Logger> logger;
  private Binding<HttpRequestInterface> httpInterface;
  private Binding<PreferencesInterface> preferences;

  public LoginServiceHelper$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get call constructs a new
    // LoginServiceHelper.
    super("net.renroria.mobile.android.phplogin.LoginServiceHelper", "members/net.renroria.mobile.android.phplogin.LoginServiceHelper", false, net.renroria.mobile.android.phplogin.LoginServiceHelper.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key string must equal the key under which that type is bound in the graph, or the
    // dependency cannot be resolved.
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", net.renroria.mobile.android.phplogin.LoginServiceHelper.class, getClass().getClassLoader());
    httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", net.renroria.mobile.android.phplogin.LoginServiceHelper.class, getClass().getClassLoader());
    preferences = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", net.renroria.mobile.android.phplogin.LoginServiceHelper.class, getClass().getClassLoader());
  }

  /**
   * Used internally to retrieve dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(logger);
    getBindings.add(httpInterface);
    getBindings.add(preferences);
  }

  /**
   * Creates a new instance with the bound dependencies.
   */
  @Override
  public LoginServiceHelper get() {
    // Arguments follow the constructor's order: logger, HTTP interface, preferences.
    return new LoginServiceHelper(logger.get(), httpInterface.get(), preferences.get());
  }

}
