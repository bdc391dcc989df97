/*
 * Lets the dependency injector build AndroidAmazonGameCircle through its constructor. attach asks
 * the linker for the Logger and ApplicationBuildInterface bindings, getDependencies reports both
 * so the graph can check them, and get calls the constructor with their current values. attach
 * must run before get, because both binding fields stay null until it does.
 */
package net.renroria.mobile.android.amazon.gamecircle;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;

/**
 * A binding representing an object's local injections.
 */
public final class AndroidAmazonGameCircle$$InjectAdapter extends Binding<AndroidAmazonGameCircle> implements Provider<AndroidAmazonGameCircle> {
  private Binding<Logger> log;
  private Binding<ApplicationBuildInterface> buildInterface;

  public AndroidAmazonGameCircle$$InjectAdapter() {
    // The two keys are the class name for provided instances and the members key for field
    // injection; false marks the binding as not a singleton, so each get builds a new instance.
    super("net.renroria.mobile.android.amazon.gamecircle.AndroidAmazonGameCircle", "members/net.renroria.mobile.android.amazon.gamecircle.AndroidAmazonGameCircle", false, AndroidAmazonGameCircle.class);
  }

  @Override
  public void attach(Linker linker) {
    log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AndroidAmazonGameCircle.class, getClass().getClassLoader());
    buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", AndroidAmazonGameCircle.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(log);
    getBindings.add(buildInterface);
  }

  @Override
  public AndroidAmazonGameCircle get() {
    return new AndroidAmazonGameCircle(log.get(), buildInterface.get());
  }

}
