/*
 * Builds an associate event that maps a social network user id to a device id and an ad id for a
 * zId.
 */
package net.renroria.mobile.android.ztrack.event;

import org.json.JSONObject;

public class AssociateSnUidDeviceEvent extends BaseEvent {
    private final String adId;
    private final SocialNetworkType socialNetworkType;
    private final String userId;
    private final String deviceId;
    private String zId;

    public AssociateSnUidDeviceEvent(String zId, String adId, SocialNetworkType socialNetworkType, String userId, String deviceId) {
        this.zTrackEvent = "associate";
        this.zId = zId;
        this.adId = adId;
        this.socialNetworkType = socialNetworkType;
        this.userId = userId;
        this.deviceId = deviceId;
    }

    @Override
    public JSONObject toJson() throws Exception {
        JSONObject jsonObject = super.toJson();
        jsonObject.put("attribute", "snuid_device_mapping");
        // zId and userId are sent as numbers, so both must parse as decimal longs, or
        // Long.parseLong throws NumberFormatException out of toJson. value2 carries the network's
        // numeric id; for example, Facebook gives 1.
        jsonObject.put("zid", Long.parseLong(zId));
        jsonObject.put("value1", adId);
        jsonObject.put("value2", socialNetworkType.getId());
        jsonObject.put("value3", Long.parseLong(userId));
        jsonObject.put("value4", deviceId);
        return jsonObject;
    }
}
