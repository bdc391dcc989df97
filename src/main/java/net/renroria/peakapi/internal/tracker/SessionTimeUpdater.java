/*
 * Tracks an app session's total time and background time, run at a fixed rate by a
 * SimpleScheduler. Each run may emit a heartbeat event. The first run also reports the previous
 * session stored in the database. Every run then overwrites that record with the current session's
 * duration, background time and id, so the next start can report it. notifyEnd and notifyReturn
 * bracket time spent in the background. A gap longer than SESSION_DURATION closes the session and
 * starts a new one with a fresh id.
 */
package net.renroria.peakapi.internal.tracker;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

import net.renroria.peakapi.Peak;
import net.renroria.peakapi.PeakApiServices;
import net.renroria.peakapi.internal.PeakLog;
import net.renroria.peakapi.internal.db.DbOpenHelper;
import net.renroria.peakapi.internal.exceptions.PeakApiException;
import net.renroria.peakapi.utils.PeakUtils;

public class SessionTimeUpdater implements Runnable {

    public static final String TAG = "Peak-SessionTimeUpdater";
    private static final String LAST_SESSION_TIME = "LastSessionTime";
    private static final int HEART_BEAT_DURATION = 30 * 1000;
    /**
     * Background gap in milliseconds (3 minutes) beyond which a return starts a new session
     * instead of resuming.
     */
    private static final int SESSION_DURATION = 3 * 60 * 1000;
    /**
     * Volatile because getSessionId is read by other threads while resetSession may replace the
     * id.
     */
    private volatile String sessionId;
    private SimpleScheduler simpleScheduler;
    /**
     * The stored previous session is read and reported only on the first run.
     */
    private boolean isInitial = true;
    private long timeApplicationOpened = 0;

    private long lastTimeApplicationFocusLost = 0;
    private long timeSpentInBackground = 0;
    private long lastTimeOfHeartBeat = 0;
    private DbOpenHelper dbHelper;

    public SessionTimeUpdater(SimpleScheduler scheduler, Context context) {
        initContext(scheduler, context);
        resetSession();
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Starts a new session clock and id. It then schedules a session-start event and a
     * device-information event built from a copy of the CPU params, after tagging them with
     * dev_sent_by.
     */
    private void resetSession() {
        this.timeApplicationOpened = System.currentTimeMillis();
        this.timeSpentInBackground = 0;
        this.sessionId = UUID.randomUUID().toString();
        PeakApiServices.scheduleSessionStart(this.sessionId);
        String sentBy = "sdk";
        PeakLog.d(TAG, "resetSession: Sending CPU event.");
        Peak.appendCpuData("dev_sent_by", sentBy);
        Map<String, String> cpuParams = PeakUtils.mapClone(Peak.getCpuParams());
        PeakApiServices.scheduleDeviceInformation(cpuParams);
    }

    private void initContext(final SimpleScheduler scheduler, final Context context) {
        this.simpleScheduler = scheduler;
        this.dbHelper = DbOpenHelper.getInstance(context);
    }

    @Override
    public void run() {
        // lastTimeOfHeartBeat starts at 0, so the first run always sends a heartbeat; later runs
        // send one at most every 30 seconds.
        checkAndSendHeartBeat();
        if (isInitial) {
            PeakLog.d(TAG, "Checking Old Session Data");
            isInitial = false;
            // Must be read before the write below overwrites the key with the current session's
            // record.
            String representationOldDuration = dbHelper.getValueForKey(LAST_SESSION_TIME);
            Duration duration = new Duration(representationOldDuration);
            PeakLog.d(TAG, "Fetched duration: %s", duration);
            triggerSendSessionData(duration);
        }
        try {
            PeakLog.d(TAG, "Writing Updated Session Data");
            long duration = getDuration();
            dbHelper.insertOrUpdateProperty(LAST_SESSION_TIME, Duration.getRepresentation(duration, timeSpentInBackground, sessionId));
        } catch (PeakApiException e) {
            PeakLog.e(TAG, "cannot update session time in db", e);
        }
    }

    private void checkAndSendHeartBeat() {
        long now = System.currentTimeMillis();
        long diff = now - lastTimeOfHeartBeat;
        if (diff >= HEART_BEAT_DURATION) {
            lastTimeOfHeartBeat = now;
            simpleScheduler.schedulePgrEvent();
        }
    }

    public void notifyEnd() {
        this.lastTimeApplicationFocusLost = System.currentTimeMillis();
    }

    public void notifyReturn(SimpleScheduler scheduler, Context context) {
        initContext(scheduler, context);
        // Zero means notifyEnd was not called since the last return, so there is no background gap
        // to measure.
        if (lastTimeApplicationFocusLost == 0) {
            return;
        }
        long difference = System.currentTimeMillis() - lastTimeApplicationFocusLost;
        PeakLog.d(TAG, "Return from background: %s", difference);

        if (difference > SESSION_DURATION) {
            // Both times are extended by SESSION_DURATION. Example: opened at 0, focus lost at
            // 600000 ms, 20000 ms already in background: this sends duration 780000 and background
            // 200000.
            this.triggerSendSessionData(this.lastTimeApplicationFocusLost - this.timeApplicationOpened + SESSION_DURATION, this.timeSpentInBackground + SESSION_DURATION, this.sessionId);
            this.resetSession();
        } else {
            PeakApiServices.scheduleSessionForeground(sessionId);
            this.timeSpentInBackground = this.timeSpentInBackground + difference;
        }
        // Cleared so a repeated notifyReturn without a new notifyEnd does nothing.
        lastTimeApplicationFocusLost = 0;
    }

    private long getDuration() {
        long durationNow = System.currentTimeMillis();
        return durationNow - this.timeApplicationOpened;
    }

    private void triggerSendSessionData(final Duration duration) {
        triggerSendSessionData(duration.lastSessionDuration, duration.lastSessionDurationInBg, duration.sessionId);
    }

    private void triggerSendSessionData(final long lastSessionDuration, final long lastSessionDurationInBg, final String sessionId) {
        PeakLog.d(TAG, "Sending %d - %d", (lastSessionDuration), (lastSessionDurationInBg));
        // Sessions of 250 ms or less are not reported. The stored record is reset to "0_0" either
        // way, which parses to zero durations on the next start.
        if (lastSessionDuration > 250) {
            simpleScheduler.scheduleSessionStop(lastSessionDuration, lastSessionDurationInBg, sessionId);
        }
        try {
            dbHelper.insertOrUpdateProperty(LAST_SESSION_TIME, "0_0");
        } catch (PeakApiException e) {
            PeakLog.e(TAG, "cannot reset session time in db", e);
        }
    }


}
