/*
 * Runs submitted tasks on a fixed pool of three threads set up once in the constructor; execute
 * hands work to that pool and getExecutorService exposes the same pool, so shutting it down there
 * makes later execute calls fail as well.
 */
package net.renroria.mobile.android.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class TaskExecutor implements TaskExecutorInterface {

	private static final int NUMBER_OF_THREADS = 3;
	private AtomicInteger threadCount = new AtomicInteger();
	private Logger log;
	private ExecutorService executorService;

	@Inject
	public TaskExecutor(Logger log) {
		this.log = log;
		this.executorService = Executors.newFixedThreadPool(NUMBER_OF_THREADS, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r);
				// Threads are numbered from a shared counter, giving TaskExecutor-1 to
				// TaskExecutor-3, with higher numbers if the pool replaces a thread.
				thread.setName("TaskExecutor-" + threadCount.incrementAndGet());
				return thread;
			}
		});
		log.d("TaskExecutor is created with " + NUMBER_OF_THREADS + " threads.");
	}

	@Override
	public ExecutorService getExecutorService() {
		return executorService;
	}

	@Override
	public void execute(Runnable runnable) {
		executorService.execute(runnable);
		log.d("Task " + runnable + " scheduled for execution.");
	}

}
