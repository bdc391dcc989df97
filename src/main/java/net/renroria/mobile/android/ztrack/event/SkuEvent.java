/*
 * Counts one sku occurrence for a player under the caller's taxonomy.
 */
package net.renroria.mobile.android.ztrack.event;

import net.renroria.mobile.android.ztrack.event.model.Taxonomy;

public class SkuEvent extends CountEvent {

    public SkuEvent(Taxonomy taxonomy, String playerId) {
        super("sku", taxonomy, playerId, 1L);
    }

}
