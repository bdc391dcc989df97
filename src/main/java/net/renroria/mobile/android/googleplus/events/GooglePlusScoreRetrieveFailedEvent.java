/*
 * Marker event for a failed score retrieval, carrying no data.
 */
package net.renroria.mobile.android.googleplus.events;

public class GooglePlusScoreRetrieveFailedEvent {

    public GooglePlusScoreRetrieveFailedEvent() {
    }
}
