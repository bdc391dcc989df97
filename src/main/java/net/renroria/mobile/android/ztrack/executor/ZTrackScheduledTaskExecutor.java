/*
 * Runs tasks on one background thread that also drives a single repeating task. Calling
 * scheduleAtFixedRate stores that task's future, and shutdown and isAlive both read it, so
 * scheduling must happen before either of them is called. One-off tasks and the repeating task
 * share the same thread, so a slow run of one delays the other.
 */
package net.renroria.mobile.android.ztrack.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ZTrackScheduledTaskExecutor implements ITaskExecutor {

    ScheduledExecutorService executorService;
    /**
     * Holds the most recent repeating task; scheduling again replaces it, and the earlier task is
     * no longer reachable from here.
     */
    ScheduledFuture<?> scheduledFuture;

    public ZTrackScheduledTaskExecutor() {
        executorService = Executors.newSingleThreadScheduledExecutor();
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
        scheduledFuture = executorService.scheduleAtFixedRate(runnable, initialDelay, period, timeUnit);
    }

    @Override
    public void shutdown() {
        // Cancels only the repeating task and interrupts it if it is running; the executor itself
        // stays open, so execute keeps working afterwards.
        scheduledFuture.cancel(true);
    }

    @Override
    public boolean isAlive() {
        // Returns true until shutdown cancels the stored task.
        return !scheduledFuture.isCancelled();
    }
}
