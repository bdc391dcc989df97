/*
 * Defines the toJson contract every event implements, plus two enums whose string and numeric
 * codes are written into associate events.
 */
package net.renroria.mobile.android.ztrack.event;

import org.json.JSONObject;

public interface IZtrackEvent {
    JSONObject toJson() throws Exception;

    public enum DeviceIdType {
        /**
         * getType gives the string written as the taxonomy family.
         */
        AndroidId("android_id"), AdvertisementId("google_aid");
        private String type;
        DeviceIdType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public enum SocialNetworkType {
        Guest(24), Google(21), Facebook(1);

        private int id;
        SocialNetworkType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
