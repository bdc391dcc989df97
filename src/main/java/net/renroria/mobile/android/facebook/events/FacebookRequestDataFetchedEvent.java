/*
 * Mutable holder with public fields for a fetched request's id, data and success flag.
 */
package net.renroria.mobile.android.facebook.events;

public class FacebookRequestDataFetchedEvent {
    public String requestID;
    public String data;
    public boolean success;
}
