/*
 * HandlerThread subclass that wires the tracker together. Its start is overridden without calling
 * super.start(). Instead it launches two single-thread scheduled executors: one runs a
 * ServiceInvoker that syncs stored tasks, and one runs a SessionTimeUpdater that tracks session
 * time. Each schedule method builds an event with MessageFactory and submits it to a one-worker
 * executor. Session ids come from the SessionTimeUpdater, which is kept across stopScheduler and
 * start, so a restart resumes or renews the same session through notifyReturn.
 */
package net.renroria.peakapi.internal.tracker;

import android.content.Context;
import android.os.HandlerThread;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.renroria.peakapi.internal.Constants;
import net.renroria.peakapi.internal.PeakLog;
import net.renroria.peakapi.internal.db.DbOpenHelper;
import net.renroria.peakapi.internal.db.EventStatus;
import net.renroria.peakapi.internal.tracker.events.Event;
import net.renroria.peakapi.internal.tracker.events.SessionEvent;

public class SimpleScheduler extends HandlerThread {

    private static final String TAG = "Peak-SimpleScheduler";
    /**
     * One worker and a queue of 30. When the worker is busy and 30 events are waiting, the next
     * submission is rejected, and scheduleEvent logs and drops it.
     */
    private ExecutorService eventExecutor;
    private ServiceInvoker serviceInvoker;
    private ScheduledExecutorService serviceInvokerScheduledExecutor = null;
    private MessageFactory messageFactory;
    private SessionTimeUpdater sessionTimeUpdater;
    private ScheduledExecutorService sessionTimeUpdaterScheduledExecutor = null;
    private Context applicationContext;

    public SimpleScheduler(final Context context) {
        super(TAG, 1);
        this.applicationContext = context;
        this.messageFactory = new MessageFactory(applicationContext);
        //clean up old in-progress events.
        cleanUpOldInProgressEvents();
        eventExecutor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(30));
    }

    private synchronized void cleanUpOldInProgressEvents() {
        DbOpenHelper.getInstance(applicationContext).updateEvents(EventStatus.INPROGRESS.asInt(), EventStatus.FAILED.asInt());
    }

    @Override
    public synchronized void start() {
        PeakLog.d(TAG, "Starting simple scheduler.");
        try {
            final long tsForTiming = System.currentTimeMillis();
            initPushToDBServices();
            initSessionTimeUpdateServices();
            PeakLog.d(TAG, "Starting PeakApi background counters took %d ms.", System.currentTimeMillis() - tsForTiming);
        } catch (final Exception e) {
            PeakLog.e(TAG, "Starting was not successful. Disabling...", e);
            stopScheduler();
        }
    }

    private void initPushToDBServices() {
        // Any earlier timer is stopped with shutdownNow before being replaced, so repeated start
        // calls do not stack sync timers.
        if (serviceInvokerScheduledExecutor != null) {
            serviceInvokerScheduledExecutor.shutdownNow();
        }
        // A new invoker is created on every start, which also restarts its auto-shutdown window.
        serviceInvoker = new ServiceInvoker(this, applicationContext);
        serviceInvokerScheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        // The first sync runs immediately (delay 0), then every SYNC_SERVICE_INTERVAL seconds.
        serviceInvokerScheduledExecutor.scheduleAtFixedRate(serviceInvoker, 0, Constants.SYNC_SERVICE_INTERVAL, TimeUnit.SECONDS);
    }

    private void initSessionTimeUpdateServices() {
        if (sessionTimeUpdaterScheduledExecutor != null) {
            sessionTimeUpdaterScheduledExecutor.shutdownNow();
        }
        // The existing updater is kept so the session can continue. notifyReturn decides from the
        // time since notifyEnd whether to start a new session.
        if (sessionTimeUpdater == null) {
            sessionTimeUpdater = new SessionTimeUpdater(this, applicationContext);
        } else {
            sessionTimeUpdater.notifyReturn(this, applicationContext);
        }
        sessionTimeUpdaterScheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        // The same updater instance is rescheduled, so its heartbeat time and isInitial flag carry
        // over across restarts.
        sessionTimeUpdaterScheduledExecutor.scheduleAtFixedRate(sessionTimeUpdater, 0, Constants.SESSION_TIME_UPDATER, TimeUnit.SECONDS);
    }

    public synchronized void notifyEnd() {
        try {
            if (this.sessionTimeUpdater != null) {
                this.sessionTimeUpdater.notifyEnd();
            }
        } catch (Exception e) {
            PeakLog.e(TAG, "Notify end failed for session updater!");
        }
    }

    public synchronized void stopScheduler() {
        PeakLog.d(TAG, "Disabling simple scheduler");
        // shutdownTimer calls notifyEnd first, recording when the session went to the background
        // so a later start can measure the gap.
        shutdownTimer();
        // After this, scheduleEvent hands events a null invoker and null executor until start runs
        // again.
        serviceInvoker = null;
    }

    private void shutdownTimer() {
        this.notifyEnd();
        try {
            if (serviceInvokerScheduledExecutor != null) {
                // Uses shutdown rather than shutdownNow, so a sync already running may finish
                // while no further runs are scheduled.
                serviceInvokerScheduledExecutor.shutdown();
                serviceInvokerScheduledExecutor = null;
            }
        } catch (final Exception e) {
            PeakLog.e(TAG, "Shutting down serviceInvokerScheduledExecutor failed!");
        }
        try {
            if (this.sessionTimeUpdaterScheduledExecutor != null) {
                this.sessionTimeUpdaterScheduledExecutor.shutdown();
                this.sessionTimeUpdaterScheduledExecutor = null;
            }
        } catch (final Exception e) {
            PeakLog.e(TAG, "Shutting down sessionTimeUpdaterScheduledExecutor failed!");
        }
    }

    private void scheduleEvent(final Event message) {
        try {
            // Every event receives the current invoker and its executor at submission time, not at
            // execution time.
            message.setPushToDbServiceAndScheduler(serviceInvoker, serviceInvokerScheduledExecutor);
            eventExecutor.submit(message);
        } catch (final RejectedExecutionException e) {
            PeakLog.e(TAG, "Queue is full, event request dropped.", e);
        } catch (final Exception e) {
            PeakLog.e(TAG, "Unexpected exception in scheduling:", e);
        }
    }

    public void scheduleApaMessage() {
        scheduleEvent(messageFactory.createAPAMessage());
    }

    public void scheduleCustomMessage(final String category, final Map<String, String> parameters) {
        scheduleEvent(messageFactory.createCustomMessage(category, parameters, getSessionId()));
    }

    public void scheduleDeviceInformation(final Map<String, String> cpuParams) {
        scheduleEvent(messageFactory.createDeviceInformationMessage(cpuParams, getSessionId()));
    }

    /**
     * Package-private; called by SessionTimeUpdater when a heartbeat is due.
     */
    void schedulePgrEvent() {
        scheduleEvent(messageFactory.createPgrMessage());
    }

    public void scheduleSessionStart(String sessionId) {
        scheduleEvent(messageFactory.createSessionMessage(SessionEvent.State.START, sessionId));
    }

    public void scheduleSessionBackground(String sessionId) {
        scheduleEvent(messageFactory.createSessionMessage(SessionEvent.State.BACKGROUND, sessionId));
    }

    public void scheduleSessionForeground(String sessionId) {
        scheduleEvent(messageFactory.createSessionMessage(SessionEvent.State.FOREGROUND, sessionId));
    }

    /**
     * Package-private; called by SessionTimeUpdater to report a finished session's total and
     * background milliseconds.
     */
    void scheduleSessionStop(final long duration, final long durationInBg, final String sessionId) {
        scheduleEvent(messageFactory.createSessionMessage(duration, durationInBg, sessionId));
    }

    public String getSessionId() {
        String sessionId = "n/a1";
        if (sessionTimeUpdater != null) {
            sessionId = sessionTimeUpdater.getSessionId();
        } else {
            // With no updater yet, this call creates and schedules one but still returns "n/a1".
            // The real id is returned only on later calls.
            initSessionTimeUpdateServices();
        }
        return sessionId;
    }
}
