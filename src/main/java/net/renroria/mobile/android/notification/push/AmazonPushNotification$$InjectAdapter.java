/*
 * Dagger binding that builds AmazonPushNotification by constructor injection. attach asks the
 * Linker for the Logger binding, and getDependencies reports it so the graph can resolve it. get
 * then calls the constructor with the resolved Logger. attach must run before get, because the
 * logger binding is still null until then.
 */
package net.renroria.mobile.android.notification.push;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

public final class AmazonPushNotification$$InjectAdapter extends Binding<AmazonPushNotification> implements Provider<AmazonPushNotification> {
    private Binding<Logger> logger;

    public AmazonPushNotification$$InjectAdapter() {
        // The false flag marks the binding as not singleton, so each get builds a new instance.
        super("net.renroria.mobile.android.notification.push.AmazonPushNotification", "members/net.renroria.mobile.android.notification.push.AmazonPushNotification", false, AmazonPushNotification.class);
    }

    public void attach(Linker linker) {
        this.logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AmazonPushNotification.class, getClass().getClassLoader());
    }

    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(this.logger);
    }

    public AmazonPushNotification get() {
        return new AmazonPushNotification(this.logger.get());
    }
}
