/*
 * Serializes a visit event with the network type as text in the family level and isActive always
 * true; for example, network type 2 becomes family "2".
 */
package net.renroria.mobile.android.ztrack.event;

import net.renroria.mobile.android.ztrack.event.model.Taxonomy;

import org.json.JSONObject;

public class VisitEvent extends BaseEvent {

    public VisitEvent(int networkType) {
        this.zTrackEvent = "visit";
        this.taxonomy = new Taxonomy().family(String.valueOf(networkType));
    }

    @Override
    public JSONObject toJson() throws Exception {
        JSONObject jsonObject = super.toJson();
        jsonObject.put("isActive", true);
        return jsonObject;
    }
}
