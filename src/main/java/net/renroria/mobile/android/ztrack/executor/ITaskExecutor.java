/*
 * Sets the contract for running tracking work: one-off tasks, one repeating task, and cancelling
 * or checking that repeating task.
 */
package net.renroria.mobile.android.ztrack.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public interface ITaskExecutor {
    ExecutorService getExecutorService();

    void execute(Runnable runnable);

    void scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit timeUnit);

    void shutdown();

    boolean isAlive();
}
