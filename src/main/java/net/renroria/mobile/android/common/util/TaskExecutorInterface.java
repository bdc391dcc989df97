package net.renroria.mobile.android.common.util;

import java.util.concurrent.ExecutorService;

/**
 * Runs tasks off the caller's thread.
 */
public interface TaskExecutorInterface {

    ExecutorService getExecutorService();

    void execute(Runnable runnable);
}
