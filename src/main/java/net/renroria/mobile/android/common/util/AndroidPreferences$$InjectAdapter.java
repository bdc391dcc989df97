/*
 * Lets Dagger build AndroidPreferences: attach asks the linker for the Logger binding,
 * getDependencies reports it, and get constructs an instance from the resolved Logger, so attach
 * must run before get.
 */
package net.renroria.mobile.android.common.util;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

/**
 * Dagger annotation processor adapter for dependency injection.
 */
public final class AndroidPreferences$$InjectAdapter extends Binding<AndroidPreferences> implements Provider<AndroidPreferences> {

    private Binding<Logger> logger;

    public AndroidPreferences$$InjectAdapter() {
        // The two strings are the provide and members keys; false marks the binding as not
        // singleton, so each get call returns a new instance.
        super("net.renroria.mobile.android.common.util.AndroidPreferences", "members/net.renroria.mobile.android.common.util.AndroidPreferences", false, AndroidPreferences.class);
    }

    @Override
    public void attach(Linker linker) {
        logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AndroidPreferences.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(logger);
    }

    @Override
    public AndroidPreferences get() {
        return new AndroidPreferences(logger.get());
    }
}
