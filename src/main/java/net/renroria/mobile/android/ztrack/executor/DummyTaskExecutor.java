/*
 * Runs every task at once on the caller's thread, so work finishes before the call returns and
 * nothing runs in the background.
 */
package net.renroria.mobile.android.ztrack.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class DummyTaskExecutor implements ITaskExecutor {
    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit timeUnit) {
        runnable.run();
    }

    @Override
    public ExecutorService getExecutorService() {
        return null;
    }

    @Override
    public void shutdown() {

    }

    @Override
    public boolean isAlive() {
        return false;
    }
}
