/*
 * Lets Dagger create PayerQueryServiceImpl by constructor injection. attach must run first: it
 * asks the Linker for the HTTP, preferences and logger bindings by their type keys.
 * getDependencies reports those three so the graph can be checked. get builds a new instance from
 * their current values, in the constructor's order.
 */
package net.renroria.mobile.android.inappbilling.payerquery;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

/**
 * A {@code Binding<PayerQueryServiceImpl>} implementation which satisfies
 * dependencies through a three argument (@Inject) public constructor.
 */
public final class PayerQueryServiceImpl$$InjectAdapter extends Binding<PayerQueryServiceImpl> implements Provider<PayerQueryServiceImpl> {
    private Binding<HttpRequestInterface> httpInterface;
    private Binding<PreferencesInterface> preferences;
    private Binding<Logger> logger;

    public PayerQueryServiceImpl$$InjectAdapter() {
        // The third argument false marks the binding as not a singleton, so each get() builds a
        // fresh instance.
        super("net.renroria.mobile.android.inappbilling.payerquery.PayerQueryServiceImpl", "members/net.renroria.mobile.android.inappbilling.payerquery.PayerQueryServiceImpl", false, PayerQueryServiceImpl.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", PayerQueryServiceImpl.class, getClass().getClassLoader());
        preferences = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", PayerQueryServiceImpl.class, getClass().getClassLoader());
        logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", PayerQueryServiceImpl.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(httpInterface);
        getBindings.add(preferences);
        getBindings.add(logger);
    }

    @Override
    public PayerQueryServiceImpl get() {
        // The argument order must match the constructor: HTTP interface, preferences, logger.
        return new PayerQueryServiceImpl(httpInterface.get(), preferences.get(), logger.get());
    }

}
