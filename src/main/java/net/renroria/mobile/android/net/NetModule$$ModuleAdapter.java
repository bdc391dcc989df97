/*
 * Tells Dagger 1 how NetModule supplies its bindings. It lists Messenger's members key as an
 * injection target, creates the module, and registers one provides-binding per provided type under
 * its fully qualified name. Each nested binding resolves its dependencies from the Linker in
 * attach(), reports them in getDependencies(), and in get() calls the matching NetModule method
 * with the resolved values. The flags passed to the constructors mirror the module's complete =
 * false and library = true, and each provider method's @Singleton.
 */
package net.renroria.mobile.android.net;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.MessageFactoryInterface;

/**
 * A manifest of the {@code NetModule} type.
 *
 * Modules are the way one lets the injector know how to instantiate instances of some types. Like for
 * example the implementations of some interface.
 */
public final class NetModule$$ModuleAdapter extends ModuleAdapter<NetModule> {
    /**
     * Matches the members key that Messenger$$InjectAdapter passes to its super constructor.
     */
    private static final String[] INJECTS = { "members/net.renroria.mobile.android.net.Messenger", };
    private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[]{};
    private static final Class<?>[] INCLUDES = new Class<?>[]{};

    public NetModule$$ModuleAdapter() {
        // After INCLUDES come overrides false, complete false and library true, matching the
        // @Module annotation. An incomplete module may depend on bindings that no other module
        // listed here provides, such as Logger.
        super(NetModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    @Override public NetModule newModule() {
        return new NetModule();
    }

    @Override public void getBindings(BindingsGroup map, NetModule module) {
        // Each key here must equal the string used in every Linker.requestBinding call that asks
        // for that type.
        map.contributeProvidesBinding("net.renroria.mobile.android.net.NetworkInterface", new ProvideNetworkInterfaceProvidesAdapter(module));
        map.contributeProvidesBinding("net.renroria.mobile.android.net.HttpRequestInterface", new ProvideHttpRequestInterfaceProvidesAdapter(module));
        map.contributeProvidesBinding("net.renroria.mobile.android.net.protocol.MessageFactoryInterface", new ProvideMessageFactoryProvidesAdapter(module));
    }

    /**
     * Binding for {@link NetModule#provideNetworkInterface}.
     */
    public static final class ProvideNetworkInterfaceProvidesAdapter extends ProvidesBinding<NetworkInterface>
            implements Provider<NetworkInterface> {
        /**
         * Resolved in attach() and null until the Linker calls it.
         */
        private Binding<Logger> logger;

        private final NetModule module;

        public ProvideNetworkInterfaceProvidesAdapter(NetModule module) {
            // The true flag marks the binding as a singleton, matching @Singleton on
            // provideNetworkInterface, so one NetworkInterface is shared. The last two strings
            // name the module class and the method that get() calls.
            super("net.renroria.mobile.android.net.NetworkInterface", true, "net.renroria.mobile.android.net.NetModule", "provideNetworkInterface");
            this.module = module;
            // Library bindings may go unused in the graph without being reported.
            setLibrary(true);
        }

        @Override @SuppressWarnings("unchecked")
        public void attach(Linker linker) {
            logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger",
                    NetModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // Logger is an argument of the provider method, so it goes into getBindings rather
            // than the members set.
            getBindings.add(logger);
        }

        @Override
        public NetworkInterface get() {
            return module.provideNetworkInterface(logger.get());
        }
    }

    /**
     * Binding for {@link NetModule#provideHttpRequestInterface}.
     */
    public static final class ProvideHttpRequestInterfaceProvidesAdapter extends ProvidesBinding<HttpRequestInterface>
            implements Provider<HttpRequestInterface> {
        /**
         * The four dependencies are requested in attach() and passed in get() in the order of
         * provideHttpRequestInterface's parameters.
         */
        private Binding<SessionLogger> sessionLogger;
        private Binding<Logger> logger;
        private Binding<HttpRequestHelper> httpRequestHelper;
        private Binding<TaskExecutorInterface> taskExecutor;

        private final NetModule module;

        public ProvideHttpRequestInterfaceProvidesAdapter(NetModule module) {
            super("net.renroria.mobile.android.net.HttpRequestInterface", true, "net.renroria.mobile.android.net.NetModule", "provideHttpRequestInterface");
            this.module = module;
            setLibrary(true);
        }

        @Override @SuppressWarnings("unchecked")
        public void attach(Linker linker) {
            sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger",
                    NetModule.class, getClass().getClassLoader());

            logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger",
                    NetModule.class, getClass().getClassLoader());

            httpRequestHelper =
                    (Binding<HttpRequestHelper>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestHelper",
                            NetModule.class, getClass().getClassLoader());

            taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface",
                    NetModule.class, getClass().getClassLoader());

        }


        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(sessionLogger);
            getBindings.add(logger);
            getBindings.add(httpRequestHelper);
            getBindings.add(taskExecutor);

        }

        @Override
        public HttpRequestInterface get() {
            // Argument order must match provideHttpRequestInterface(SessionLogger, Logger,
            // HttpRequestHelper, TaskExecutorInterface).
            return module.provideHttpRequestInterface(sessionLogger.get(), logger.get(), httpRequestHelper.get(), taskExecutor.get());
        }
    }

    /**
     * Binding for {@link NetModule#provideMessageFactory}.
     */
    public static final class ProvideMessageFactoryProvidesAdapter extends ProvidesBinding<MessageFactoryInterface>
            implements Provider<MessageFactoryInterface> {

        /**
         * This binding has no dependencies, so it overrides neither attach() nor
         * getDependencies().
         */
        private final NetModule module;

        public ProvideMessageFactoryProvidesAdapter(NetModule module) {
            super("net.renroria.mobile.android.net.protocol.MessageFactoryInterface", true, "net.renroria.mobile.android.net.NetModule",
                    "provideMessageFactory");
            this.module = module;
            setLibrary(true);
        }

        @Override
        public MessageFactoryInterface get() {
            return module.provideMessageFactory();
        }
    }
}
