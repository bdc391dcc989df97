package net.renroria.mobile.android.amazon.ads;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;

/**
 * A manifest of {@code @Inject} injectable constructors, fields,
 * and methods defined by the type {@code net.renroria.mobile.android.amazon.ads.AndroidAmazonAdNetwork}.
 * Instances are created by the {@code Dagger} annotation processor
 * 
 * 
 */
public final class AndroidAmazonAdNetwork$$InjectAdapter extends Binding<AndroidAmazonAdNetwork> implements Provider<AndroidAmazonAdNetwork> {
  /**
   * Dagger binding that builds AndroidAmazonAdNetwork from a logger and the build info.
   */
  private Binding<Logger> log;
  private Binding<ApplicationBuildInterface> buildInterface;

  public AndroidAmazonAdNetwork$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get() creates a new
    // instance.
    super("net.renroria.mobile.android.amazon.ads.AndroidAmazonAdNetwork", "members/net.renroria.mobile.android.amazon.ads.AndroidAmazonAdNetwork", false, AndroidAmazonAdNetwork.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Keys are fully qualified class names. Renaming or moving a dependency type needs the
    // matching string changed here.
    log = (Binding<Logger>)linker.requestBinding("net.renroria.mobile.android.log.Logger", AndroidAmazonAdNetwork.class, getClass().getClassLoader());
    buildInterface = (Binding<ApplicationBuildInterface>)linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", AndroidAmazonAdNetwork.class, getClass().getClassLoader());
  }

  /**
   * Used internally to get dependencies at run time
   * according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are constructor arguments, so they go to getBindings. There is no field injection.
    getBindings.add(log);
    getBindings.add(buildInterface);
  }

  /**
   * Returns a fully injected instance constructed according to this
   * {@code @Inject} annotated constructor.
   */
  @Override
  public AndroidAmazonAdNetwork get() {
    // Argument order must match the constructor: logger, then build info.
    return new AndroidAmazonAdNetwork(log.get(), buildInterface.get());
  }

}
