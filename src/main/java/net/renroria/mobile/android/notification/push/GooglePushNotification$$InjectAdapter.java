/*
 * Dagger binding that constructs GooglePushNotification. attach requests the Logger,
 * PreferencesInterface and ApplicationBuildInterface bindings from the Linker. getDependencies
 * exposes all three, and get passes their current values to the constructor. attach must run
 * before get, since the bindings are null until then.
 */
package net.renroria.mobile.android.notification.push;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;

public final class GooglePushNotification$$InjectAdapter extends Binding<GooglePushNotification> implements Provider<GooglePushNotification> {
    private Binding<ApplicationBuildInterface> buildInterface;
    private Binding<Logger> logger;
    private Binding<PreferencesInterface> preferencesInterface;

    public GooglePushNotification$$InjectAdapter() {
        // The false flag makes the binding not singleton, so each get creates a new
        // GooglePushNotification.
        super("net.renroria.mobile.android.notification.push.GooglePushNotification", "members/net.renroria.mobile.android.notification.push.GooglePushNotification", false, GooglePushNotification.class);
    }

    public void attach(Linker linker) {
        // Each key is the type's fully qualified name, and GooglePushNotification.class is
        // recorded as the class requiring it.
        this.logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", GooglePushNotification.class, getClass().getClassLoader());
        this.preferencesInterface = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", GooglePushNotification.class, getClass().getClassLoader());
        this.buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", GooglePushNotification.class, getClass().getClassLoader());
    }

    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(this.logger);
        getBindings.add(this.preferencesInterface);
        getBindings.add(this.buildInterface);
    }

    public GooglePushNotification get() {
        // Argument order must match the constructor: logger, preferences, then build info.
        return new GooglePushNotification(this.logger.get(), this.preferencesInterface.get(), this.buildInterface.get());
    }
}
