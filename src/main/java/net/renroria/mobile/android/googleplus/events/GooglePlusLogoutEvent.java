/*
 * Marker event for a logout, carrying no data.
 */
package net.renroria.mobile.android.googleplus.events;

public class GooglePlusLogoutEvent {

    public GooglePlusLogoutEvent() {
    }
}
