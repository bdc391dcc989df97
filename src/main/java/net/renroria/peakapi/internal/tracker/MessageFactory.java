/*
 * Turns the scheduler's requests into Event objects: apa, pgr, custom, device information and
 * session events. Each method builds a new event around the one stored context and passes the
 * session id through where the event belongs to a session; apa and pgr take none. Session events
 * come in two forms: a state change, and a stop that carries the session's durations.
 */
package net.renroria.peakapi.internal.tracker;

import android.content.Context;

import java.util.Map;

import net.renroria.peakapi.internal.tracker.events.ApaEvent;
import net.renroria.peakapi.internal.tracker.events.CustomEvent;
import net.renroria.peakapi.internal.tracker.events.DeviceInformationEvent;
import net.renroria.peakapi.internal.tracker.events.Event;
import net.renroria.peakapi.internal.tracker.events.PgrEvent;
import net.renroria.peakapi.internal.tracker.events.SessionEvent;

/**
 * Builds the events the scheduler runs, all bound to the application context.
 */
public class MessageFactory {

    /**
     * Shared by every event this factory creates.
     */
    private final Context context;

    public MessageFactory(Context context) {
        this.context = context;
    }

    public Event createAPAMessage() {
        return new ApaEvent(context);
    }

    public Event createCustomMessage(String eventName, Map<String, String> params, String sessionId) {
        return new CustomEvent(context, eventName, params, sessionId);
    }

    public Event createDeviceInformationMessage(Map<String, String> params, String sessionId) {
        return new DeviceInformationEvent(context, params, sessionId);
    }

    public Event createPgrMessage() {
        return new PgrEvent(context);
    }

    /**
     * SessionEvent takes sessionId before state, the reverse of this method's parameter order.
     */
    public Event createSessionMessage(SessionEvent.State state, String sessionId) {
        return new SessionEvent(context, sessionId, state);
    }

    /**
     * A session stop; both durations in milliseconds.
     */
    public Event createSessionMessage(long duration, long durationInBackground, String sessionId) {
        return new SessionEvent(context, sessionId, duration, durationInBackground);
    }
}
