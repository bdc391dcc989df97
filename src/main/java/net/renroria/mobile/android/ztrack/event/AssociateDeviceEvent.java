/*
 * Builds an associate event carrying one device id, with the related flag, partner, build flavour
 * and id type encoded in the taxonomy.
 */
package net.renroria.mobile.android.ztrack.event;

import net.renroria.mobile.android.ztrack.event.model.Taxonomy;

import org.json.JSONObject;

public class AssociateDeviceEvent extends BaseEvent {

    private final String deviceId;

    public AssociateDeviceEvent(boolean isRelated, String deviceId, IZtrackEvent.DeviceIdType type, String partner, boolean isDevelopment) {
        this.zTrackEvent = "associate";
        this.deviceId = deviceId;
        // kingdom holds the flag as "true" or "false", class is "dev" or "prod" from
        // isDevelopment, and genus is fixed to SDK.
        this.taxonomy = new Taxonomy().kingdom(String.valueOf(isRelated)).phylum(partner).classify(isDevelopment ? "dev" : "prod").family(type.getType()).genus("SDK");
    }

    @Override
    public JSONObject toJson() throws Exception {
        JSONObject jsonObject = super.toJson();
        jsonObject.put("attribute", "unique_device_identifier");
        jsonObject.put("value1", deviceId);
        return jsonObject;
    }
}
