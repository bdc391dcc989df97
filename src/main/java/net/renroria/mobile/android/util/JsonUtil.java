/*
 * Reads typed values from an org.json JSONObject without throwing: each getter returns the
 * caller's default when the key is missing, holds JSON null, or cannot be converted. toJsonString
 * builds flat JSON object text from a string map.
 */
package net.renroria.mobile.android.util;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static final String EMPTY_STRING = "";

    /**
     * getInt follows org.json coercion, so a numeric string such as "7" reads as 7, while text
     * like "abc" gives the default.
     */
    public static int getInt(JSONObject obj, String key, int defaultVal) {
        if (!obj.has(key) || obj.isNull(key)) {
            return defaultVal;
        }
        try {
            return obj.getInt(key);
        } catch (JSONException e) {
            return defaultVal;
        }
    }

    public static long getLong(JSONObject obj, String key, long defaultVal) {
        if (!obj.has(key) || obj.isNull(key)) {
            return defaultVal;
        }
        try {
            return obj.getLong(key);
        } catch (JSONException e) {
            return defaultVal;
        }
    }

    public static boolean getBoolean(JSONObject obj, String key, boolean defaultValue) {
        if (!obj.has(key) || obj.isNull(key)) {
            return defaultValue;
        }
        try {
            // getString turns any value into text, so a JSON true becomes "true". "1" and "true"
            // give true; anything else goes to getBoolean, where "false" gives false and other
            // text such as "0" throws and yields the default.
            String booleanAsString = obj.getString(key);
            return "1".equals(booleanAsString) || "true".equals(booleanAsString) || obj.getBoolean(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static ArrayList<Integer> getIntegerList(JSONObject obj, String key, ArrayList<Integer> defaultVal) {
        if (!obj.has(key) || obj.isNull(key)) {
            return defaultVal;
        }
        JSONArray jsonArray;
        try {
            jsonArray = obj.getJSONArray(key);
        } catch (JSONException e) {
            return defaultVal;
        }
        // One bad element makes the whole result the default rather than a partial list; an empty
        // array gives an empty list.
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                list.add(jsonArray.getInt(i));
            } catch (JSONException e) {
                return defaultVal;
            }
        }
        return list;
    }

    public static String getString(JSONObject obj, String key, String defaultVal) {
        if (!obj.has(key) || obj.isNull(key)) {
            return defaultVal;
        }
        try {
            return obj.getString(key);
        } catch (JSONException e) {
            return defaultVal;
        }
    }

    public static float getFloat(JSONObject obj, String key, float defaultVal) {
        if (!obj.has(key) || obj.isNull(key)) {
            return defaultVal;
        }
        try {
            // Parses the value's string form, so both 1.5 and "1.5" work; catching Exception also
            // covers the NumberFormatException from unparsable text.
            return Float.parseFloat(obj.getString(key));
        } catch (Exception e) {
            return defaultVal;
        }
    }

    public static String toJsonString(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append("\"").append(entry.getKey()).append("\":\"").append(entry.getValue()).append("\",");
        }
        // Drops the comma after the last pair, so a map of a=1 and b=2 becomes {"a":"1","b":"2"}
        // in the map's iteration order.
        sb.deleteCharAt(sb.length() - 1);
        sb.append("}");
        return sb.toString();
    }
}
