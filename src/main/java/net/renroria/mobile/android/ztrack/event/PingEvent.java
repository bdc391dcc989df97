/*
 * Sends a ping as a count event with value 1, the ids placed in the taxonomy and participantId as
 * the attribute.
 */
package net.renroria.mobile.android.ztrack.event;

import net.renroria.mobile.android.ztrack.event.model.Taxonomy;

public class PingEvent extends CountEvent {

    public PingEvent(int networkType, String playerId, String deviceId, String participantId) {
        super("ping", new Taxonomy().kingdom(networkType).phylum(playerId).classify(deviceId), participantId, 1);
    }
}
