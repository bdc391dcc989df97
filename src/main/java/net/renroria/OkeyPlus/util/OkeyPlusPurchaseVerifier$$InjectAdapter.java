/*
 * Dagger binding that builds OkeyPlusPurchaseVerifier. attach looks up the Logger and
 * HttpRequestInterface bindings through the linker, getDependencies reports both, and get builds
 * the verifier from their current values. attach has to run before get, since both binding fields
 * are null until then.
 */
package net.renroria.OkeyPlus.util;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public final class OkeyPlusPurchaseVerifier$$InjectAdapter extends Binding<OkeyPlusPurchaseVerifier> implements Provider<OkeyPlusPurchaseVerifier> {
    private Binding<HttpRequestInterface> httpRequestInterface;
    private Binding<Logger> log;

    public OkeyPlusPurchaseVerifier$$InjectAdapter() {
        // The false flag marks the binding as not a singleton, so each get call returns a new
        // verifier.
        super("net.renroria.OkeyPlus.util.OkeyPlusPurchaseVerifier", "members/net.renroria.OkeyPlus.util.OkeyPlusPurchaseVerifier", false, OkeyPlusPurchaseVerifier.class);
    }

    @Override
    public void attach(Linker linker) {
        this.log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", OkeyPlusPurchaseVerifier.class, getClass().getClassLoader());
        this.httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", OkeyPlusPurchaseVerifier.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(this.log);
        getBindings.add(this.httpRequestInterface);
    }

    @Override
    public OkeyPlusPurchaseVerifier get() {
        return new OkeyPlusPurchaseVerifier(this.log.get(), this.httpRequestInterface.get());
    }
}
