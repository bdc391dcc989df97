/*
 * Runs one-off tasks one at a time, in the order they were submitted, on a single background
 * thread. This class never performs repeating work: scheduling does nothing, shutdown leaves the
 * thread running, and isAlive always reports false.
 */
package net.renroria.mobile.android.ztrack.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ZTrackTaskExecutor implements ITaskExecutor {

    ExecutorService executorService;

    public ZTrackTaskExecutor() {
        executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public ExecutorService getExecutorService() {
        return executorService;
    }

    @Override
    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }

    @Override
    public void scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit timeUnit) {

    }

    @Override
    public void shutdown() {

    }

    @Override
    public boolean isAlive() {
        return false;
    }
}
