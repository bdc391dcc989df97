/*
 * Contract for the event sink behind the tracking helpers. A session is started with a context, a
 * key and a MODE. Events go out as six strings, as a KontagentEventParameters object, or with
 * extra JSON data, and revenue is reported in cents.
 */
package net.renroria.mobile.android.apptracking;

import org.json.JSONObject;

public interface KontagentInterface {

    void startSession(Object context, String api_key, KontagentInterface.MODE mode);

    void stopSession();

    String getSessionId();

    boolean isFirstRun();

    String getSenderId();

    void sendEvent(String n, String st1, String st2, String st3, String l, String v);

    /**
     * Mutable holder that callers fill field by field before passing it to sendEvent. Every field
     * defaults to null, and data is optional.
     */
    public static class KontagentEventParameters {
        public String n;
        public String st1;
        public String st2;
        public String st3;
        public String l;
        public String v;
        public JSONObject data;

        @Override
        public String toString() {
            // A null data prints as an empty string, so data.toString is never called on null.
            // Other null fields print as 'null'.
            return "KontagentEventParameters{" +
                    "n='" + n + '\'' +
                    ", st1='" + st1 + '\'' +
                    ", st2='" + st2 + '\'' +
                    ", st3='" + st3 + '\'' +
                    ", l='" + l + '\'' +
                    ", v='" + v + '\'' +
                    ", data='" + (data == null ? "" : data.toString()) + '\'' +
                    '}';
        }
    }

    void sendEvent(KontagentEventParameters eventParameters);

    void trackRevenue(int transactionAmountCents);

    void sendEventWithData(String n, String st1, String st2, String st3, String l, String v, JSONObject data);

    enum MODE {
        PRODUCTION,
        TEST
    }
}
