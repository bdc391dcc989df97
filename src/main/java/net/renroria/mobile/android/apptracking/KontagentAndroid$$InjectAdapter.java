package net.renroria.mobile.android.apptracking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.common.uuid.UUIdInterface;
import net.renroria.mobile.android.log.Logger;

/**
 * A {@code Binding<KontagentAndroid>} that constructs {@code KontagentAndroid}
 * through its {@code @Inject} constructor.
 */
public final class KontagentAndroid$$InjectAdapter extends Binding<KontagentAndroid> implements Provider<KontagentAndroid> {
  /**
   * One binding per constructor parameter. Each is null until attach runs.
   */
  private Binding<TaskExecutorInterface> taskExecutor;
  private Binding<Logger> logger;
  private Binding<ApplicationBuildInterface> buildInterface;
  private Binding<UUIdInterface> uuIdInterface;

  public KontagentAndroid$$InjectAdapter() {
    // The keys are the fully qualified class name. false marks the binding as not a singleton, and
    // get() builds a new instance on every call.
    super("net.renroria.mobile.android.apptracking.KontagentAndroid", "members/net.renroria.mobile.android.apptracking.KontagentAndroid", false, KontagentAndroid.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Each key must match the bound type's fully qualified name. KontagentAndroid is passed as the
    // requester so failures name it.
    taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", KontagentAndroid.class, getClass().getClassLoader());
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", KontagentAndroid.class, getClass().getClassLoader());
    buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", KontagentAndroid.class, getClass().getClassLoader());
    uuIdInterface = (Binding<UUIdInterface>) linker.requestBinding("net.renroria.mobile.android.common.uuid.UUIdInterface", KontagentAndroid.class, getClass().getClassLoader());
  }

  /**
   * Used internally get dependencies for types.
   * Returns the direct dependencies of the provided instance.
   *
   * @param getBindings  set of dependencies
   * @param injectMembersBindings  unused in this method.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four are constructor dependencies. No members are injected.
    getBindings.add(taskExecutor);
    getBindings.add(logger);
    getBindings.add(buildInterface);
    getBindings.add(uuIdInterface);
  }

  /**
   * Returns a fully injected instance of {@code KontagentAndroid }.
   */
  @Override
  public KontagentAndroid get() {
    // The argument order must match the @Inject constructor. This is only valid after attach.
    KontagentAndroid result = new KontagentAndroid(taskExecutor.get(), logger.get(), buildInterface.get(), uuIdInterface.get());
    return result;
  }

}
