package net.renroria.mobile.android.inappbilling.crm;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

/**
 * A {@code dagger.internal.Binding<CrmPaymentApiImpl>}
 * that injects the dependencies required to create instances of
 * {@link CrmPaymentApiImpl}.
 */
public final class CrmPaymentApiImpl$$InjectAdapter extends Binding<CrmPaymentApiImpl>
    implements Provider<CrmPaymentApiImpl> {
  private Binding<Logger> logger;
  private Binding<HttpRequestInterface> httpInterface;

  public CrmPaymentApiImpl$$InjectAdapter() {
    // false means not a singleton. Every get() creates a new CrmPaymentApiImpl, so test mode set
    // on one instance does not carry over to another.
    super("net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiImpl", "members/net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiImpl", false, CrmPaymentApiImpl.class);
  }

  /**
   * Called by the injector to find the dependencies from their keys and
   * give them to us via the {@code attach()} method.
   */
  @Override public void attach(Linker linker) {
    // Keys must equal the fully qualified names of the bound types. CrmPaymentApiImpl.class is
    // passed as the requesting type.
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CrmPaymentApiImpl.class, getClass().getClassLoader());
    httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", CrmPaymentApiImpl.class, getClass().getClassLoader());
  }

  /**
   * Provides a list of every Dagger deferred or submembers injection required
   * by {@link CrmPaymentApiImpl}. This includes injections from the
   * current class and any supertypes.
   */
  @Override public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
    // Both constructor dependencies are declared so the graph can check them before get() is
    // called.
    bindings.add(logger);
    bindings.add(httpInterface);
  }

  /**
   * Returns a fully injected instance of {@link CrmPaymentApiImpl}.
   * The {@code attach()} method will have already been called.
   */
  @Override public CrmPaymentApiImpl get() {
    // Arguments follow the constructor order: Logger, then HttpRequestInterface.
    CrmPaymentApiImpl result = new CrmPaymentApiImpl(logger.get(), httpInterface.get());
    return result;
  }

}
