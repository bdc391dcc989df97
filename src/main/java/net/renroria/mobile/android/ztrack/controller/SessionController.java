/*
 * Tracks the app session as a Cold/Foreground/Background state machine and writes session counter
 * and session events through the event writer. The public lifecycle methods only queue runnables
 * on the executor, and the state, id and time fields are assigned only inside those tasks. Session
 * id, start time and end time are persisted in prefs and reloaded in onCreate, so a cold start can
 * close the session left by the previous process. A fresh UUID session replaces the old one when
 * the gap since the last saved end time exceeds SESSION_RESET_TIME, or when onRenew runs.
 */
package net.renroria.mobile.android.ztrack.controller;

import java.util.UUID;

import net.renroria.mobile.android.ztrack.event.SessionCounterEvent;
import net.renroria.mobile.android.ztrack.event.SessionEvent;
import net.renroria.mobile.android.ztrack.executor.ITaskExecutor;
import net.renroria.mobile.android.ztrack.log.ZLog;
import net.renroria.mobile.android.ztrack.memory.IEventMemories;
import net.renroria.mobile.android.ztrack.prefs.IPrefs;
import net.renroria.mobile.android.ztrack.time.TimeUtil;
import net.renroria.mobile.android.ztrack.writer.IEventWriter;

public class SessionController {

    public enum SessionState { Cold, Foreground, Background }
    public enum EventType {
        Ended, Started, Foregrounded, Backgrounded;
        @Override public String toString(){ return name().toLowerCase();}
    }
    public enum EventDetail {
        ColdClose("cold_close"), ColdStart("cold_start"), Background("background"), WarmStart("warm_start");

        String detail;

        EventDetail(String detail){this.detail = detail;}

        @Override public String toString(){
            return detail;
        }
    }


    /**
     * Compared with now minus sessionEndTime; only a gap strictly greater than this value starts a
     * new session.
     */
    private static final long SESSION_RESET_TIME = 300L;
    private static final String SESSION_END_TIME = "SessionEndTime";
    private static final String SESSION_START_TIME = "SessionStartTime";
    private static final String SESSION_ID = "SessionId";
    private long sessionStartTime;
    private long sessionEndTime;
    private String sessionId;
    private IPrefs prefs;
    private IEventWriter eventWriter;
    private ITaskExecutor executor;
    private IEventMemories memories;
    private SessionState state = SessionState.Cold;

    private Runnable onCreated = new Runnable() {
        @Override
        public void run() {
            ZLog.d("SessionController onCreated!!!");
            state = SessionState.Cold;
        }
    };
    private Runnable onStarted = new Runnable() {
        @Override
        public void run() {
            ZLog.d("SessionController onStarted!!!");
            long now = TimeUtil.now();
            switch (state){
                case Cold :
                    ZLog.d("<Cold> --> <Foreground>");

                    // A missing stored end time (0) makes the gap exceed the limit, so a new
                    // session starts without any close events for the old one.
                    if(now - sessionEndTime > SESSION_RESET_TIME) {
                        ZLog.d("need to reset session!!!");
                        // Clamped because the start can come after the last saved end, for example
                        // when a session was created after the final end-time save.
                        long sessionTime = Math.max(0, (sessionEndTime - sessionStartTime));
                        if(sessionEndTime != 0L) {
                            SessionCounterEvent sessionCounterEvent = new SessionCounterEvent(EventType.Ended.toString(), EventDetail.ColdClose.toString(), sessionId, (int) sessionTime);
                            // The close event is dated at the stored end time, when the old
                            // process was last seen in the foreground, rather than now.
                            sessionCounterEvent.rewriteEventTime(sessionEndTime);
                            eventWriter.writeEventWithAuthData(sessionCounterEvent, memories.getLatestZid(), memories.getLatestAppToken());
                            long endTime = sessionEndTime;
                            // For example, start 1000 and end 900 give a SessionEvent spanning
                            // 1000 to 1000 instead of a negative span.
                            if(sessionStartTime > sessionEndTime) endTime = sessionStartTime;
                            eventWriter.writeEventWithAuthData(new SessionEvent(sessionStartTime, endTime, sessionId), memories.getLatestZid(), memories.getLatestAppToken());
                        }
                        // Must come before the Started event so that event carries the new id.
                        saveAndCacheSessionId();
                        eventWriter.writeEvent(new SessionCounterEvent(EventType.Started.toString(), EventDetail.ColdStart.toString(), sessionId));
                    } else {
                        ZLog.d("cold continue session!");
                        long foregroundTime = TimeUtil.now() - sessionEndTime;
                        eventWriter.writeEvent(new SessionCounterEvent(EventType.Foregrounded.toString(), EventDetail.ColdStart.toString(), sessionId, (int) foregroundTime));
                    }
                    break;
                case Foreground :
                    ZLog.d("<Foreground> --> <Foreground>");
                    break;
                case Background :
                    ZLog.d("<Background> --> <Foreground>");
                    long timeSinceEnded = now - sessionEndTime;
                    String tempSessionId = sessionId;
                    ZLog.d("backgroundedTime : " + timeSinceEnded);
                    ZLog.d("SESSION_RESET_TIME : " + SESSION_RESET_TIME);

                    // For example, with an end time of 1000, now 1400 gives a gap of 400 > 300 and
                    // a reset, while now 1200 gives 200 and a Foregrounded event carrying 200.
                    if(timeSinceEnded > SESSION_RESET_TIME) {
                        ZLog.d("need to reset session!!!");
                        eventWriter.writeEvent( new SessionCounterEvent(EventType.Ended.toString(), EventDetail.Background.toString(), sessionId));
                        eventWriter.writeEventWithAuthData(new SessionEvent(sessionStartTime, sessionEndTime, sessionId), memories.getLatestZid(), memories.getLatestAppToken());
                        saveAndCacheSessionId();
                        eventWriter.writeEvent(new SessionCounterEvent(EventType.Started.toString(), EventDetail.WarmStart.toString(), sessionId));
                    } else {
                        eventWriter.writeEvent(new SessionCounterEvent(EventType.Foregrounded.toString(), EventDetail.WarmStart.toString(), tempSessionId, (int) timeSinceEnded));
                    }
                    break;
            }
            state = SessionState.Foreground;
        }
    };
    private Runnable onStopped = new Runnable() {
        @Override
        public void run() {
            ZLog.d("SessionController onStopped!!!");
            switch (state){
                case Cold :
                    ZLog.d("<Cold> --> <Background>");
                    break;
                case Foreground :
                    ZLog.d("<Foreground> --> <Background>");
                    // The end time is saved first, so the next onStarted measures the background
                    // gap from this moment.
                    saveAndCacheSessionEnd();
                    long sessionTime = TimeUtil.now() - sessionStartTime;
                    eventWriter.writeEventWithAuthData(new SessionCounterEvent(EventType.Backgrounded.toString(), EventDetail.Background.toString(), sessionId, (int) sessionTime), memories.getLatestZid(), memories.getLatestAppToken());
                    break;
                case Background :
                    ZLog.d("<Background> --> <Background>");
                    break;
            }
            // Every stop leaves the state in Background, which is what EventChecker counts toward
            // shutting down its executor.
            state = SessionState.Background;
        }
    };
    /**
     * Ends the current session at now and starts a new one whatever the state is. The counter
     * event reports the clamped end-minus-start time, while the SessionEvent spans up to now.
     */
    private Runnable onRenew = new Runnable() {
        @Override
        public void run() {
            long now = TimeUtil.now();
            long sessionTime = Math.max(0, (sessionEndTime - sessionStartTime));
            eventWriter.writeEventWithAuthData(new SessionCounterEvent(EventType.Ended.toString(), EventDetail.ColdClose.toString(), sessionId, (int) sessionTime), memories.getLatestZid(), memories.getLatestAppToken());
            eventWriter.writeEventWithAuthData(new SessionEvent(sessionStartTime, now, sessionId), memories.getLatestZid(), memories.getLatestAppToken());
            saveAndCacheSessionId();
            eventWriter.writeEvent(new SessionCounterEvent(EventType.Started.toString(), EventDetail.WarmStart.toString(), sessionId));
        }
    };

    private void logSession(){
        ZLog.d("sessionId : " + sessionId);
        ZLog.d("sessionStartTime : " + sessionStartTime);
        ZLog.d("sessionEndTime : " + sessionEndTime);
    }

    /**
     * Called each online, authenticated EventChecker tick. While in the foreground it keeps the
     * stored end time close to the latest tick, so a process that dies unexpectedly is closed near
     * that time on the next cold start.
     */
    private Runnable savePotentialSessionEndTimes = new Runnable() {
        @Override
        public void run() {
            if(state == SessionState.Foreground){
                saveAndCacheSessionEnd();
            }
        }
    };

    public SessionController(IPrefs prefs, IEventWriter eventWriter, ITaskExecutor executor, IEventMemories memories) {

        this.prefs = prefs;
        this.eventWriter = eventWriter;
        this.executor = executor;
        this.memories = memories;
    }

    /**
     * Queues two tasks: one loads the persisted session, the other sets the state to Cold.
     */
    public void onCreate(){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sessionEndTime = prefs.getLong(SESSION_END_TIME, 0);
                sessionId = prefs.getString(SESSION_ID, "");
                sessionStartTime = prefs.getLong(SESSION_START_TIME, 0);

                logSession();

                // An empty id means no stored session, so a new one is created with start time
                // now; the end time stays as loaded, which is 0 if none was stored.
                if (sessionId.isEmpty())
                    saveAndCacheSessionId();
            }
        });

        executor.execute(onCreated);
    }
    public void onStart(){
        executor.execute(onStarted);
    }
    public void onStop() {
        executor.execute(onStopped);
    }
    public void onRenew(){executor.execute(onRenew);}
    public void savePotentialSessionEndTimes(){ executor.execute(savePotentialSessionEndTimes);}
    /**
     * Updates the in-memory value and prefs together, so a later cold start sees the same end
     * time.
     */
    private void saveAndCacheSessionEnd() {
        ZLog.d("SessionController saveAndCacheSessionEnd");
        sessionEndTime = TimeUtil.now();
        prefs.saveLong(SESSION_END_TIME, sessionEndTime);
        ZLog.d("sessionEndTime : " + sessionEndTime);
    }
    /**
     * Creates a new id and start time and persists both. The end time is left unchanged.
     */
    private void saveAndCacheSessionId(){
        ZLog.d("SessionController saveAndCacheSessionId");
        sessionId = UUID.randomUUID().toString();
        sessionStartTime = TimeUtil.now();
        prefs.saveLong(SESSION_START_TIME, sessionStartTime);
        prefs.saveString(SESSION_ID, sessionId);
        logSession();
    }

    public String getSessionId(){
        return sessionId;}

    public SessionState getState() {
        return state;
    }

    public boolean isInBackgroundState(){
        return state == SessionState.Background;
    }
}
