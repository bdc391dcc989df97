/*
 * Serializes a user's profile fields as a demographic event on top of the common BaseEvent fields.
 */
package net.renroria.mobile.android.ztrack.event;

import org.json.JSONObject;

public class DemographicEvent extends BaseEvent {

    private final String firstName;
    private final String lastName;
    private final String userName;
    private final String email;
    private final String locale;
    private final String timeZone;

    public DemographicEvent(String firstName, String lastName, String userName, String email, String locale, String timeZone) {
        this.zTrackEvent = "demographic";
        this.firstName = firstName;
        this.lastName = lastName;
        this.userName = userName;
        this.email = email;
        this.locale = locale;
        this.timeZone = timeZone;
    }

    @Override
    public JSONObject toJson() throws Exception {
        JSONObject jsonObject = super.toJson();
        // age and gender are fixed constants here, not taken from the constructor.
        jsonObject.put("age", 0);
        // With org.json, putting a null value removes the key, so any null name, email, locale or
        // time zone is simply absent from the output.
        jsonObject.put("firstName", firstName);
        jsonObject.put("lastName", lastName);
        jsonObject.put("userName", userName);
        jsonObject.put("gender", "");
        jsonObject.put("email", email);
        jsonObject.put("locale", locale);
        // The field timeZone goes out under the lower-case key timezone.
        jsonObject.put("timezone", timeZone);
        return jsonObject;
    }
}
