/*
 * Serializes a level event carrying the player's level number alongside the common BaseEvent
 * fields.
 */
package net.renroria.mobile.android.ztrack.event;

import org.json.JSONObject;

public class LevelEvent extends BaseEvent {

    private int level;

    public LevelEvent(int level) {
        this.zTrackEvent = "level";
        this.level = level;
    }

    @Override
    public JSONObject toJson() throws Exception {
        JSONObject jsonObject = super.toJson();
        jsonObject.put("level", level);
        return jsonObject;
    }
}
