/*
 * Converts a session record to and from the underscore-joined text "duration_background_sessionId"
 * that is stored between runs. This lets the previous session's length be recovered and reported
 * at the next start.
 */
package net.renroria.peakapi.internal.tracker;

import net.renroria.peakapi.internal.PeakLog;

class Duration {
    private static final String TAG = "Peak-Duration";
    Long lastSessionDuration = 0L;
    Long lastSessionDurationInBg = 0L;

    String sessionId = "n/a2";

    /**
     * A null repr leaves the defaults. A malformed string is logged, and any tokens parsed before
     * the failure stay set. For example, "0_0" sets both durations to 0 but keeps the default
     * session id, because tokenized[2] does not exist.
     */
    Duration(String repr) {
        PeakLog.d(TAG, "Duration called with repr: " + repr);
        if (repr == null) {
            return;
        }
        try {
            String[] tokenized = repr.split("_");
            this.lastSessionDuration = Long.parseLong(tokenized[0]);
            this.lastSessionDurationInBg = Long.parseLong(tokenized[1]);
            this.sessionId = tokenized[2];
            PeakLog.d(TAG, "Duration sessionId response: " + sessionId);
        } catch (Exception e) {
            PeakLog.e(TAG, "Can not parse session duration.", e);
        }

    }

    static String getRepresentation(long duration, long durationInBg, String sessionId) {
        return duration + "_" + durationInBg + "_" + sessionId;
    }

    @Override
    public String toString() {
        return "Duration{" +
                "lastSessionDuration=" + lastSessionDuration +
                ", lastSessionDurationInBg=" + lastSessionDurationInBg +
                '}';
    }
}
