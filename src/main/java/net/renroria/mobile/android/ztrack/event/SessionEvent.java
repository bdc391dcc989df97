/*
 * Serializes a session span with start and end stamps, the network player id as attribute1, and
 * kingdom fixed to online.
 */
package net.renroria.mobile.android.ztrack.event;

import net.renroria.mobile.android.ztrack.event.model.Taxonomy;

import org.json.JSONObject;

public class SessionEvent extends BaseEvent {
    private long startTs;
    private String attribute;
    private long endTs;

    public SessionEvent(long start, long end, String networkPlayerId) {
        this.zTrackEvent = "session";
        this.startTs = start;
        this.endTs = end;
        this.attribute = networkPlayerId;
        this.taxonomy = new Taxonomy().kingdom("online");
    }

    @Override
    public JSONObject toJson() throws Exception {
        JSONObject jsonObject = super.toJson();
        // startTs and endTs are written as given, separate from clientDeviceTs, which still marks
        // when the event object was made.
        jsonObject.put("startTs", startTs);
        jsonObject.put("endTs", endTs);
        jsonObject.put("attribute1", attribute);
        return jsonObject;
    }
}
