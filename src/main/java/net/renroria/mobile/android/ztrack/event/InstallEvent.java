/*
 * Serializes an install event with a fixed channel label.
 */
package net.renroria.mobile.android.ztrack.event;

import org.json.JSONObject;

public class InstallEvent extends BaseEvent {

    private String channel;

    public InstallEvent(long installTime) {
        this.zTrackEvent = "install";
        this.channel = "MeldelixTurkey";
        // Replaces the creation-time stamp with the given install time; passing 0 drops
        // clientDeviceTs from the JSON.
        this.clientDeviceTs = installTime;
    }

    @Override
    public JSONObject toJson() throws Exception {
        JSONObject jsonObject = super.toJson();
        jsonObject.put("channel", channel);
        return jsonObject;
    }
}
