/*
 * Builds an associate event that links an adjustId to a device id. The constructor fills a
 * taxonomy with phylum fixed to android and family taken from the device id type, and toJson adds
 * both ids on top of BaseEvent's fields.
 */
package net.renroria.mobile.android.ztrack.event;

import net.renroria.mobile.android.ztrack.event.model.Taxonomy;

import org.json.JSONObject;

public class AssociateAdjustEvent extends BaseEvent {

    private final String deviceId;
    private final String adjustId;

    public AssociateAdjustEvent(String adjustId, String deviceId, IZtrackEvent.DeviceIdType type, String kingdom, String classify, int genus) {
        this.zTrackEvent = "associate";
        this.adjustId = adjustId;
        this.deviceId = deviceId;
        // genus is stored as text, so genus 3 becomes "3".
        this.taxonomy = new Taxonomy().kingdom(kingdom).phylum("android").classify(classify).family(type.getType()).genus(genus+"");
    }

    @Override
    public JSONObject toJson() throws Exception {
        JSONObject jsonObject = super.toJson();
        jsonObject.put("attribute", "adjust_device_tracking");
        jsonObject.put("value1", deviceId);
        jsonObject.put("value4", adjustId);
        return jsonObject;
    }
}
