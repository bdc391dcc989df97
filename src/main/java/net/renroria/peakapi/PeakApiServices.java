package net.renroria.peakapi;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.renroria.peakapi.internal.PeakLog;
import net.renroria.peakapi.internal.tracker.SimpleScheduler;

/**
 * Holds the tracker's scheduler and hands every request to it on one serial thread. The scheduler
 * asks for events while it is being started (a new session schedules its start and cpu events
 * from inside start()), so those requests are queued here and run once start() has returned;
 * calling the scheduler directly from there would make it create a new session again.
 */
public final class PeakApiServices {

    private static final String TAG = "Peak-PeakApiServices";
    private static final ExecutorService serviceExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    private static volatile SimpleScheduler scheduler;

    private PeakApiServices() {
    }

    private static void post(final Runnable request) {
        serviceExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request.run();
                } catch (Exception e) {
                    PeakLog.e(TAG, "Request failed.", e);
                }
            }
        });
    }

    /**
     * Creates the scheduler on the first call. A later call after stop() resumes it, which counts
     * as a return from background.
     */
    static void start(final Context applicationContext) {
        post(new Runnable() {
            @Override
            public void run() {
                if (scheduler == null) {
                    scheduler = new SimpleScheduler(applicationContext);
                }
                scheduler.start();
            }
        });
    }

    /**
     * Sends a background event for the current session and stops syncing and session timing until
     * the next start().
     */
    static void stop() {
        post(new Runnable() {
            @Override
            public void run() {
                if (scheduler != null) {
                    scheduler.scheduleSessionBackground(scheduler.getSessionId());
                    scheduler.stopScheduler();
                }
            }
        });
    }

    /**
     * Null until the scheduler has been started.
     */
    static String getSessionId() {
        SimpleScheduler current = scheduler;
        return current == null ? null : current.getSessionId();
    }

    static void scheduleApaMessage() {
        post(new Runnable() {
            @Override
            public void run() {
                scheduler.scheduleApaMessage();
            }
        });
    }

    static void scheduleCustomMessage(final String category, final Map<String, String> params) {
        post(new Runnable() {
            @Override
            public void run() {
                scheduler.scheduleCustomMessage(category, params);
            }
        });
    }

    public static void scheduleDeviceInformation(final Map<String, String> cpuParams) {
        post(new Runnable() {
            @Override
            public void run() {
                scheduler.scheduleDeviceInformation(cpuParams);
            }
        });
    }

    public static void scheduleSessionStart(final String sessionId) {
        post(new Runnable() {
            @Override
            public void run() {
                scheduler.scheduleSessionStart(sessionId);
            }
        });
    }

    public static void scheduleSessionForeground(final String sessionId) {
        post(new Runnable() {
            @Override
            public void run() {
                scheduler.scheduleSessionForeground(sessionId);
            }
        });
    }
}
