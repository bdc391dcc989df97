/*
 * Supplies Dagger 1 with Messenger's seven injected fields. attach() asks the Linker for one
 * binding per dependency key, and getDependencies() reports all seven as members-injection
 * dependencies. injectMembers() copies each binding's value into the matching public field of a
 * Messenger. get() builds a fresh Messenger with its no-argument constructor and then injects it.
 * attach() must have run before get() or injectMembers(), because until then every binding field
 * is null.
 */
package net.renroria.mobile.android.net;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.MessageFactoryInterface;

/**
 * A {@code dagger.MembersInjector} and {@code javax.inject.Provider} for the fields of class {@link Messenger}.
 * Each @Inject annotated field of the class has its binding in this class.
 */
public final class Messenger$$InjectAdapter extends Binding<Messenger> implements Provider<Messenger>,
        MembersInjector<Messenger> {

    /**
     * Each of these holds the binding resolved in attach() and stays null until the Linker calls
     * it.
     */
    private Binding<Bus> bus;
    private Binding<Logger> log;
    private Binding<SessionLogger> sessionLogger;
    private Binding<MessageFactoryInterface> messageFactory;
    private Binding<NetworkInterface> networkInterface;
    private Binding<HttpRequestInterface> httpInterface;
    private Binding<CryptInterface> cryptInterface;

    public Messenger$$InjectAdapter() {
        // Registers under the class-name provide key and under the "members/"-prefixed key, which
        // is the string NetModule$$ModuleAdapter lists in INJECTS. The false flag marks the
        // binding as not a singleton, and get() builds a new Messenger on each call.
        super("net.renroria.mobile.android.net.Messenger", "members/net.renroria.mobile.android.net.Messenger", false, Messenger.class);
    }

    @Override
    public void attach(Linker linker) {
        // Keys are fully qualified type names. The three net-layer keys match the strings
        // NetModule$$ModuleAdapter.getBindings contributes, while Bus, Logger, SessionLogger and
        // CryptInterface are not among the keys that module contributes.
        networkInterface = (Binding<NetworkInterface>) linker.requestBinding("net.renroria.mobile.android.net.NetworkInterface",
                Messenger.class, getClass().getClassLoader());

        messageFactory = (Binding<MessageFactoryInterface>) linker.requestBinding("net.renroria.mobile.android.net.protocol.MessageFactoryInterface",
                Messenger.class, getClass().getClassLoader());

        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", Messenger.class, getClass().getClassLoader());
        log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", Messenger.class, getClass().getClassLoader());

        sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger",
                Messenger.class, getClass().getClassLoader());

        httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface",
                Messenger.class, getClass().getClassLoader());

        cryptInterface = (Binding<CryptInterface>) linker.requestBinding("net.renroria.mobile.android.crypto.CryptInterface",
                Messenger.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All seven go into the members-injection set and none into getBindings, because they fill
        // fields rather than constructor or method arguments.
        injectMembersBindings.add(networkInterface);
        injectMembersBindings.add(messageFactory);
        injectMembersBindings.add(bus);
        injectMembersBindings.add(log);
        injectMembersBindings.add(sessionLogger);
        injectMembersBindings.add(httpInterface);
        injectMembersBindings.add(cryptInterface);
    }

    @Override
    public Messenger get() {
        Messenger result = new Messenger();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(Messenger object) {
        // Each assignment asks the binding for its value, so a singleton binding such as
        // NetModule's NetworkInterface hands back its one shared instance.
        object.networkInterface = networkInterface.get();
        object.messageFactory = messageFactory.get();
        object.bus = bus.get();
        object.log = log.get();
        object.sessionLogger = sessionLogger.get();
        object.httpInterface = httpInterface.get();
        object.cryptInterface = cryptInterface.get();
    }
}
