package net.renroria.mobile.android.inappbilling.campaignstatus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

/**
 * A {@code dagger.internal.Binding<CampaignStatusService>}
 * that injects the dependencies required to create instances of
 * {@link CampaignStatusService}.
 */
public final class CampaignStatusService$$InjectAdapter extends Binding<CampaignStatusService>
    implements Provider<CampaignStatusService> {
  private Binding<Logger> logger;
  private Binding<HttpRequestInterface> httpRequestInterface;

  public CampaignStatusService$$InjectAdapter() {
    // The first key is for providing, the second for members injection. false means not a
    // singleton, so each get() builds a new CampaignStatusService with its own cached status.
    super("net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusService", "members/net.renroria.mobile.android.inappbilling.campaignstatus.CampaignStatusService", false, CampaignStatusService.class);
  }

  /**
   * Called by the injector to find the dependencies from their keys and
   * give them to us via the {@code attach()} method.
   */
  @Override public void attach(Linker linker) {
    // Keys must equal the fully qualified names of the bound types. CampaignStatusService.class is
    // passed as the type requesting them.
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", CampaignStatusService.class, getClass().getClassLoader());
    httpRequestInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", CampaignStatusService.class, getClass().getClassLoader());
  }

  /**
   * Provides a list of every Dagger deferred or submembers injection required
   * by {@link CampaignStatusService}. This includes injections from the
   * current class and any supertypes.
   */
  @Override public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
    // Both constructor dependencies are listed here so the graph can check they are bound before
    // get() runs.
    bindings.add(logger);
    bindings.add(httpRequestInterface);
  }

  /**
   * Returns a fully injected instance of {@link CampaignStatusService}.
   * The {@code attach()} method will have already been called.
   */
  @Override public CampaignStatusService get() {
    // Arguments must follow the constructor order: Logger, then HttpRequestInterface.
    CampaignStatusService result = new CampaignStatusService(logger.get(), httpRequestInterface.get());
    return result;
  }

}
