package net.renroria.mobile.android.util.country;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<AndroidCountryManager>} implementation which provides
 * AndroidCountryManager instances through its injectable constructor.
 */
public final class AndroidCountryManager$$InjectAdapter extends Binding<AndroidCountryManager> implements Provider<AndroidCountryManager> {
    /**
     * These are filled in by attach and stay null until the linker has called it.
     */
    private Binding<net.renroria.mobile.android.log.Logger> log;
    private Binding<net.renroria.mobile.android.common.util.PreferencesInterface> preferences;
    private Binding<net.renroria.mobile.android.net.HttpRequestInterface> httpInterface;

    /**
     * Creates a new binding to the injectable members and constructor for
     * {@code net.renroria.mobile.android.util.country.AndroidCountryManager}.
     */
    public AndroidCountryManager$$InjectAdapter() {
        // The false flag marks the binding as not a singleton, so each get call builds a new
        // AndroidCountryManager.
        super("net.renroria.mobile.android.util.country.AndroidCountryManager",
              "members/net.renroria.mobile.android.util.country.AndroidCountryManager", false,
              AndroidCountryManager.class);
    }

    /**
     * Links the bindings for the injectable dependencies of the constructor.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Each dependency is requested by its type's fully qualified name, with
        // AndroidCountryManager as the requesting class and this adapter's class loader for the
        // lookup.
        log = (Binding<net.renroria.mobile.android.log.Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AndroidCountryManager.class, getClass().getClassLoader());
        preferences = (Binding<net.renroria.mobile.android.common.util.PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", AndroidCountryManager.class, getClass().getClassLoader());
        httpInterface = (Binding<net.renroria.mobile.android.net.HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", AndroidCountryManager.class, getClass().getClassLoader());
    }

    /**
     * Adds the dependencies of the constructor to the 'getBindings' set.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(log);
        getBindings.add(preferences);
        getBindings.add(httpInterface);
    }

    /**
     * Returns the fully injected {@code net.renroria.mobile.android.util.country.AndroidCountryManager} instance.
     */
    @Override
    public AndroidCountryManager get() {
        // Argument order must match the constructor: logger, preferences, HTTP interface. attach
        // must have run first.
        return new AndroidCountryManager(log.get(), preferences.get(), httpInterface.get());
    }

}
