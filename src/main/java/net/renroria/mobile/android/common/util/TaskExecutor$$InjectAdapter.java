package net.renroria.mobile.android.common.util;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

/**
 * A binding for {@link TaskExecutor}.
 */
public final class TaskExecutor$$InjectAdapter extends Binding<TaskExecutor> implements Provider<TaskExecutor> {
  private Binding<Logger> log;

  public TaskExecutor$$InjectAdapter() {
    // The false flag marks the binding as not a singleton.
    super("net.renroria.mobile.android.common.util.TaskExecutor", "members/net.renroria.mobile.android.common.util.TaskExecutor", false, TaskExecutor.class);
  }

  /**
   * Links this binding to the JIT bindings for its dependencies.
   */
  @Override public void attach(Linker linker) {
    // Must run before get(), which dereferences this Logger binding.
    log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", TaskExecutor.class, getClass().getClassLoader());
  }

  /**
   * Add the JIT bindings for this type's dependencies to {@code getBindings}.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(log);
  }

  /**
   * Returns the fully-provisioned instance satisfying this binding's dependencies.
   */
  @Override public TaskExecutor get() {
    // Each call builds a new TaskExecutor with its own pool of three threads.
    TaskExecutor result = new TaskExecutor(log.get());
    return result;
  }
}
