/*
 * Reads up to 500 stored tasks from the database and sends each as an HTTP GET through the shared
 * OkHttp client, with a TaskConsumer handling each response. An atomic flag keeps overlapping sync
 * calls from running together. continuingTasks holds the ids of requests still in flight, so later
 * syncs skip them until onConsumed removes them.
 */
package net.renroria.peakapi.internal.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import net.renroria.peakapi.Peak;
import net.renroria.peakapi.internal.PeakLog;
import net.renroria.peakapi.internal.db.DbOpenHelper;
import net.renroria.peakapi.internal.db.Task;

import okhttp3.Request;

class SyncerService implements TaskConsumer.TaskConsumeListener {

    private static final String TAG = "Peak-SyncerService";
    private final Context context;
    private boolean initialized = false;
    private AtomicBoolean active = new AtomicBoolean(false);
    /**
     * A synchronized list, because sync adds ids on the invoker thread while onConsumed removes
     * them from OkHttp callback threads.
     */
    private List<Long> continuingTasks;

    public SyncerService(final Context applicationContext) {
        PeakLog.d(TAG, "Sync Service is created.");
        this.context = applicationContext;
        init();
    }

    private void init() {
        try {
            continuingTasks = Collections.synchronizedList(new ArrayList<Long>());
            initialized = true;
        } catch (final Exception e) {
            initialized = false;
            PeakLog.e(TAG, "Cannot initialize!", e);
        }
    }

    void sync() {
        PeakLog.d(TAG, "In SyncerService Invoke!");
        if (!initialized) {
            PeakLog.w(TAG, "Not ready to serve");
            return;
        }
        // Only the caller that flips the flag from false to true syncs; a concurrent caller logs
        // and returns immediately.
        if (this.active.compareAndSet(false, true)) {
            PeakLog.d(TAG, "Syncing tasks..");
            consumeTasksFromDB();
            PeakLog.d(TAG, "Sync Service is completed.");
            active.set(false);
        }else{
            PeakLog.d(TAG, "Already started; ignoring...");
        }

    }

    private void consumeTasksFromDB() {
        try {
            final DbOpenHelper dbHelper = DbOpenHelper.getInstance(this.context);
            //delete old events
            dbHelper.removeOldTasks();
            final List<Task> tasks = dbHelper.getTasks(500);
            if (tasks == null || tasks.isEmpty()) {
                PeakLog.d(TAG, "No tasks to complete. Done.");
                return;
            }
            PeakLog.d(TAG, "Tasks size:%d", tasks.size());
            while (tasks.size() > 0) {
                final Task currentTask = tasks.remove(0);

                // Skips tasks already enqueued by an earlier sync whose response has not yet
                // arrived.
                if (continuingTasks.contains(currentTask.getId())) {
                    continue;
                }

                boolean isTaskSent = false;

                TaskConsumer consumer = new TaskConsumer(currentTask, dbHelper, this);

                // The id is added before enqueue. If it were added after, a fast callback could
                // remove it first and leave the id stuck in the list.
                continuingTasks.add(currentTask.getId());
                while (!isTaskSent) {
                    try {
                        PeakLog.d(TAG, "Sending task #%d: %s", currentTask.getId(), currentTask.getValue());
                        // enqueue is asynchronous, so isTaskSent only means the request was
                        // accepted for sending; TaskConsumer learns the outcome.
                        Peak.getHttpClient().newCall(new Request.Builder().url(currentTask.getValue()).get().build())
                                .enqueue(consumer);
                        // A task previously marked failed is only logged; it is still resent.
                        if (currentTask.isFailed()) {
                            PeakLog.d(TAG, "Task Failed. Ignored due to errors.");
                        }
                        isTaskSent = true;
                        // short pause between sent tasks
                        Thread.sleep(100);
                    } catch (final RejectedExecutionException ree) {
                        try {
                            PeakLog.d(TAG, "Sync queues are full. Waiting..");
                            Thread.sleep(1000);
                        } catch (final InterruptedException ie) {
                        }
                    }
                }
            }
        } catch (final Exception e) {
            PeakLog.e(TAG, "Consuming tasks ended with not expected error:", e);
        }
    }

    @Override
    public void onConsumed(Task task) {
        continuingTasks.remove(task.getId());
    }
}
