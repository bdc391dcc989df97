/*
 * Marker event for a failed achievements retrieval, carrying no data.
 */
package net.renroria.mobile.android.googleplus.events;

public class GooglePlusAchievementsRetrieveFailedEvent {

    public GooglePlusAchievementsRetrieveFailedEvent() {
    }
}
