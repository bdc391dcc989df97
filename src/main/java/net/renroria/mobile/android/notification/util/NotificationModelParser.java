/*
 * Turns a push-message Bundle into a NotificationModel and accepts two payload shapes. If the
 * bundle has a "visual" key, the visual fields and the extras arrive as JSON strings under
 * "visual" and "extras", and the id is under "id"; otherwise every field is read flat from the
 * bundle. Either way, one method fills the visual fields and another fills the id and a string map
 * of extras.
 */
package net.renroria.mobile.android.notification.util;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.notification.model.NotificationModel;
import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationModelParser {

    public static final String NOTIF_ID = "notif_id";
    private static final String VISUALS_KEY = "visual";
    private static final String EXTRAS_KEY = "extras";
    private static final String ID_KEY = "id";

    public static NotificationModel build(final Bundle bundle) throws JSONException {
        NotificationModel notificationModel = new NotificationModel();

        // The presence of "visual" alone selects the JSON format; a malformed string under
        // "visual" or "extras" makes build throw JSONException to its caller.
        boolean hasVisuals = bundle.containsKey(VISUALS_KEY);
        if (hasVisuals) {
            String id = bundle.getString(ID_KEY);
            JSONObject jsonVisuals = new JSONObject(bundle.getString(VISUALS_KEY));
            JSONObject jsonExtras = new JSONObject(bundle.getString(EXTRAS_KEY));

            notificationModel.id(id);
            fillVisuals(notificationModel, jsonVisuals);
            fillExtras(notificationModel, jsonExtras);
        } else {
            fillVisualsLegacy(notificationModel, bundle);
            fillExtrasLegacy(notificationModel, bundle);
        }

        return notificationModel;
    }

    private static void fillVisuals(NotificationModel notificationModel, JSONObject json) {
//        set basic fields
        notificationModel
                .visualsJson(json)
                .title(JsonUtil.getString(json, "title", null))
                .message(JsonUtil.getString(json, "message", null))
                .subTitle(JsonUtil.getString(json, "subtitle", null))
                .ticketText(JsonUtil.getString(json, "tickerText", null));

//        set vibrate, sound and soundDefault
        String value = JsonUtil.getString(json, "vibrate", "0");
        // vibrate is a string flag: only "1" turns it on, and the default "0" or any other value
        // leaves it off.
        notificationModel.vibrate(value.equals("1"));

        notificationModel.sound(JsonUtil.getString(json, "soundRes", null));
        // In this format soundRes names a raw resource and defaultSound is a real boolean; the
        // display helper uses both to choose the sound URI.
        notificationModel.soundDefault(JsonUtil.getBoolean(json, "defaultSound", false));

//        set count
        int unreadMessageCount = JsonUtil.getInt(json, "count", 0);
        notificationModel.unreadMessageCount(unreadMessageCount);

//        set images
        notificationModel
                .smallBackgroundUrl(JsonUtil.getString(json, "smallBgUrl", null))
                .largeBackgroundUrl(JsonUtil.getString(json, "largeBgUrl", null));

        notificationModel
                .smallBackgroundResourceName(JsonUtil.getString(json, "smallBgResName", null))
                .largeBackgroundResourceName(JsonUtil.getString(json, "largeBgResName", null));

        notificationModel
                .extraImageUrl(JsonUtil.getString(json, "extraImageUrl", null))
                .extraImageResourceName(JsonUtil.getString(json, "extraImageResName", null));

        notificationModel
                .iconUrl(JsonUtil.getString(json, "iconUrl", null))
                .iconResourceName(JsonUtil.getString(json, "iconResName", null));
    }

    /**
     * In the flat format, "sound" and "vibrate" are on only when the string is exactly "1"; a
     * missing key gives null, which fails the equals check without throwing.
     */
    private static void fillVisualsLegacy(NotificationModel notificationModel, Bundle bundle) {
        notificationModel
                .title(bundle.getString("title"))
                .subTitle(bundle.getString("subtitle"))
                .message(bundle.getString("message"))
                .ticketText(bundle.getString("tickerText"))
                .soundDefault("1".equals(bundle.getString("sound")))
                .vibrate("1".equals(bundle.getString("vibrate")));

        String countStr = bundle.getString("count");
        // A null or empty count gives 0 without any parsing; any other value goes to
        // Utils.integerValueOf with 0 as its fallback.
        int unreadMessageCount = Utils.stringIsNullOrEmpty(countStr) ? 0 : Utils.integerValueOf(countStr, 0);
        notificationModel.unreadMessageCount(unreadMessageCount);

    }

    private static void fillExtras(NotificationModel notificationModel, JSONObject json) throws JSONException {
        Map<String, String> extrasMap = new HashMap<String, String>();

        // Each top-level key of the extras object becomes one map entry, with its value read as a
        // string.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = json.getString(key);
            extrasMap.put(key, value);
        }

        notificationModel.extrasMap(extrasMap);
    }

    private static void fillExtrasLegacy(NotificationModel notificationModel, Bundle bundle) {

        //        set Id
        if (bundle.containsKey("id")) {
            // The id is looked up in this order: a plain "id" entry, then the "id" field of a JSON
            // string under "custom", then "notif_id"; if none is present, the id stays unset.
            notificationModel.id(bundle.getString("id"));
        } else if (bundle.containsKey("custom")) {
            try {
                // Any failure in parsing "custom" or reading its id is swallowed, so the id stays
                // unset and the build still succeeds.
                notificationModel.id(new JSONObject(bundle.getString("custom")).getString("id"));
            } catch (Exception e) {
            }
        } else if (bundle.containsKey(NOTIF_ID)) {
            notificationModel.id(bundle.getString(NOTIF_ID));
        }

//        set extrasMap
        notificationModel.extrasMap(getHashMapFromBundle(bundle));
    }

    /**
     * Copies every bundle entry into the map, including title and message, so the legacy extras
     * also hold the visual fields; a null bundle gives null.
     */
    private static Map<String, String> getHashMapFromBundle(final Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        final Map<String, String> map = new HashMap<String, String>();
        final Iterator<String> iterator = bundle.keySet().iterator();
        while (iterator.hasNext()) {
            final String key = iterator.next();
            // Values of any type, such as ints, booleans or nested bundles, are stored as their
            // toString text.
            String value = bundle.get(key).toString();
            map.put(key, value);
        }

        return map;
    }
}
