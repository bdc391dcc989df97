/*
 * Dagger binding for KontagentGamingLibHelper. attach looks up the Logger and KontagentInterface
 * bindings through the Linker, getDependencies reports both to the graph, and get builds a helper
 * from their current values. attach must run before get, because until then both binding fields
 * are null.
 */
package net.renroria.mobile.android.apptracking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

public final class KontagentGamingLibHelper$$InjectAdapter
        extends Binding<KontagentGamingLibHelper>
        implements Provider<KontagentGamingLibHelper> {
    private Binding<Logger> logger;
    private Binding<KontagentInterface> kontagent;

    public KontagentGamingLibHelper$$InjectAdapter() {
        // Registers the provide key and the members key. The false flag marks the binding as not a
        // singleton, and get itself constructs a new helper on every call.
        super("net.renroria.mobile.android.apptracking.KontagentGamingLibHelper", "members/net.renroria.mobile.android.apptracking.KontagentGamingLibHelper", false, KontagentGamingLibHelper.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each key is the fully qualified type name. The helper class is passed as the requiring
        // object, and the types are loaded with this adapter's class loader.
        this.logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", KontagentGamingLibHelper.class, getClass().getClassLoader());
        this.kontagent = (Binding<KontagentInterface>) linker.requestBinding("net.renroria.mobile.android.apptracking.KontagentInterface", KontagentGamingLibHelper.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both go into getBindings rather than injectMembersBindings because get consumes them as
        // constructor arguments.
        getBindings.add(this.logger);
        getBindings.add(this.kontagent);
    }

    @Override
    public KontagentGamingLibHelper get() {
        KontagentGamingLibHelper result = new KontagentGamingLibHelper(this.logger.get(), this.kontagent.get());
        return result;
    }
}
