/*
 * Dagger binding that supplies FraudControl: attach asks the Linker for the Logger and
 * HttpRequestInterface bindings, getDependencies reports them, and get builds a new FraudControl
 * from their current values. attach has to run before get, since both fields stay null until then.
 */
package net.renroria.mobile.android.inappbilling;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

/**
 * A {@code Binding} of {@code net.renroria.mobile.android.inappbilling.FraudControl}.
 */
public final class FraudControl$$InjectAdapter extends Binding<FraudControl> implements Provider<FraudControl> {
  private Binding<Logger> logger;
  private Binding<HttpRequestInterface> httpRequestImpl;

  public FraudControl$$InjectAdapter() {
    // NOT_SINGLETON means every get call yields a fresh instance.
    super("net.renroria.mobile.android.inappbilling.FraudControl", "members/net.renroria.mobile.android.inappbilling.FraudControl", NOT_SINGLETON, FraudControl.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", FraudControl.class, getClass().getClassLoader());
    httpRequestImpl = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", FraudControl.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> injections, Set<Binding<?>> dependencies) {
    // Both go in the injections set; the dependencies set is left unchanged.
    injections.add(logger);
    injections.add(httpRequestImpl);
  }

  @Override
  public FraudControl get() {
    // Argument order matches the FraudControl constructor.
    return new FraudControl(logger.get(), httpRequestImpl.get());
  }

}
