/*
 * Dagger binding that builds LanguageManagerImpl. attach must run first: it looks up the
 * LocalizationManager and PreferencesInterface bindings by their key strings. getDependencies
 * reports both bindings to the graph, and get asks each binding for an instance and passes them to
 * the constructor.
 */
package net.renroria.mobile.android.localization;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.common.util.PreferencesInterface;

/**
 * Dagger binding that creates LanguageManagerImpl instances.
 *
 */
public final class LanguageManagerImpl$$InjectAdapter extends Binding<LanguageManagerImpl> implements Provider<LanguageManagerImpl> {

  private Binding<LocalizationManager> localizationManager;
  private Binding<PreferencesInterface> preferences;

  public LanguageManagerImpl$$InjectAdapter() {
    super("net.renroria.mobile.android.localization.LanguageManagerImpl", "members/net.renroria.mobile.android.localization.LanguageManagerImpl", false, LanguageManagerImpl.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Both requests name LanguageManagerImpl as the requiring type and use this class's loader;
    // until attach runs, the two fields stay null, so calling get first would fail with a
    // NullPointerException.
    localizationManager = (Binding<LocalizationManager>)linker.requestBinding("net.renroria.mobile.android.localization.LocalizationManager", LanguageManagerImpl.class, getClass().getClassLoader());
    preferences = (Binding<PreferencesInterface>)linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", LanguageManagerImpl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
    bindings.add(localizationManager);
    bindings.add(preferences);
  }

  @Override
  public LanguageManagerImpl get() {
    // Both dependencies arrive through the constructor and no member injection follows, so each
    // call to this get builds a new instance.
    LanguageManagerImpl result = new LanguageManagerImpl(localizationManager.get(), preferences.get());
    return result;
  }
}
