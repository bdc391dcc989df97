/*
 * Builds session count events. The first constructor sends no value, and the second passes an int
 * that widens to the long value.
 */
package net.renroria.mobile.android.ztrack.event;

import net.renroria.mobile.android.ztrack.event.model.Taxonomy;

public class SessionCounterEvent extends CountEvent {

    public SessionCounterEvent(String networkType, String partnerName, String playerId) {
        // playerId becomes the counter's attribute.
        super("session", new Taxonomy().kingdom(networkType).phylum(partnerName), playerId);
    }

    public SessionCounterEvent(String fruitType, String kingdomName, String identifier, int value) {
        super("session", new Taxonomy().kingdom(fruitType).phylum(kingdomName), identifier, value);
    }

}
