/*
 * Sends an "ses/" session-state event. Each run builds a fresh map with the common fields,
 * timestamp, session id and numeric state, and for STOP also adds session and screen times in
 * seconds, then stores the URL as a database task.
 */
package net.renroria.peakapi.internal.tracker.events;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.renroria.peakapi.internal.PeakLog;
import net.renroria.peakapi.internal.db.DbOpenHelper;
import net.renroria.peakapi.internal.exceptions.PeakApiException;
import net.renroria.peakapi.internal.tracker.UrlBuilder;

public class SessionEvent extends Event {

    private static final String EVENT_TYPE = "ses/";
    private static final String KEY_STATE = "state";
    private static final String KEY_SESSION_TIME = "session_time";
    private static final String KEY_SCREEN_TIME = "screen_time";
    private String sessionId;
    private State state;
    /**
     * -1 marks an unset time. Only the STOP constructor fills these, and they are sent only for
     * STOP, so a STOP made with the first constructor sends -1 for both.
     */
    private int sessionTime = -1;
    private int screenTime = -1;

    public SessionEvent(Context context, String sessionId, State state) {
        super(context);
        this.sessionId = sessionId;
        this.state = state;
    }

    /**
     * Creates a STOP event; the times are given in milliseconds and sent in seconds.
     */
    public SessionEvent(Context context, String sessionId, long sessionStartTimeMillis, long screenTimeMillis) {
        super(context);
        this.sessionId = sessionId;
        this.state = State.STOP;
        // Milliseconds become rounded seconds, e.g. 61500 gives round(61.5) = 62.
        this.sessionTime = Math.round(sessionStartTimeMillis / 1000.0f);
        // The difference of the two arguments, e.g. 61500 and 20000 give 41500 ms, sent as 42.
        long screenDisableDeltaTime = sessionStartTimeMillis - screenTimeMillis;
        this.screenTime = Math.round(screenDisableDeltaTime / 1000.0f);
    }

    @Override
    public void performEventAction() {
        Map<String, String> params = new HashMap<>();
        enrichParams(params);
        enrichEpoch(params);
        //session_id
        params.put(Event.KEY_SESSION_ID, String.valueOf(sessionId));
        //state
        params.put(KEY_STATE, String.valueOf(state.getValue()));

        //if state == stop
        if (state == State.STOP) {
            params.put(KEY_SESSION_TIME, String.valueOf(sessionTime));
            params.put(KEY_SCREEN_TIME, String.valueOf(screenTime));
        }
        String url = new UrlBuilder().buildUrl(SessionEvent.EVENT_TYPE, params);
        if (url != null) {
            try {
                DbOpenHelper.getInstance(context).createTask("url", url);
            } catch (PeakApiException e) {
                PeakLog.e(TAG, "SES scheduled failed.", e);
            }
        } else {
            PeakLog.w(TAG, "Ignoring SES message due to URL error");
        }
    }

    /**
     * The numbers, not the names, go into "state": START 1, BACKGROUND 2, FOREGROUND 3, STOP 4.
     */
    public enum State {
        START(1),
        BACKGROUND(2),
        FOREGROUND(3),
        STOP(4);
        private int value;

        State(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }
}
