/*
 * Static helpers around one lazily opened "peakapi" SharedPreferences store, plus emptiness
 * checks, a connectivity check and small JSON, map and array conversions. getSenderId and
 * isFirstRun read the peakapi store first, then fall back to the older "kontagent" and "Kontagent"
 * stores, and write their answer back to peakapi so later calls stop there. Every preference read
 * or write goes through getPreferences, which needs Peak.getContext() to return a context on first
 * use.
 */
package net.renroria.peakapi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.renroria.peakapi.Peak;
import net.renroria.peakapi.internal.PeakLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class PeakUtils {
    /**
     * Cached store, created on first use by getPreferences and reused after that.
     */
    private static SharedPreferences preferences;

    private PeakUtils() {
    }

    /**
     * Gets the sender id that is unique to our users. Return value string is
     * a 64-bit integer in decimal form.
     * 
     * @param ctx is the caller context.
     * @param key is not used; the sender id is always stored under "keySessionSenderId"
     */
    public static String getSenderId(Context ctx, String key) {
        // get s value from PeakSDK shared preferences.
        String sValue = getString("keySessionSenderId", null);
        // Because isEmpty trims, a stored value of only spaces counts as missing and gets
        // replaced.
        if (!PeakUtils.isEmpty(sValue)) {
            return sValue;
        }
        
        PeakLog.d("PeakUtils", "s value not found in PeakSDK shared preferences.");

        // lets check s value in Kontagent SDK shared preferences.
        sValue = getKontagentSenderId(ctx);
        // With no stored id anywhere, a new one comes from the low 64 bits of a random UUID, made
        // positive by Math.abs and written in decimal; for example, low bits of -5 give "5".
        if (PeakUtils.isEmpty(sValue)) {
            PeakLog.d("PeakUtils", "s value is still missing please check Kontagent library.");
            // none found, generate a random one.
            sValue = String.valueOf(Long.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits())));
        }
        
        // save the result in peak-shared-pref.
        saveString("keySessionSenderId", sValue);
        
        // The value is now stored under "keySessionSenderId" in peakapi, so the next call returns
        // at the first check.
        return sValue;
    }
    
    private static String getKontagentSenderId(Context ctx) {
        String sValue = null;
        String pKey = null;
        
        // search the "kontagent" shared preferences first.
        SharedPreferences localSp = ctx.getSharedPreferences("kontagent", 0);
        
        // Any key starting with "keySessionSenderId" matches, and the last match in iteration
        // order wins; a match whose value is not a String makes the cast throw.
        for (Map.Entry<String, ?> entry : localSp.getAll().entrySet()) {
            pKey = entry.getKey();
            
            if (pKey.startsWith("keySessionSenderId")) {
                sValue = (String)entry.getValue();
            }
        }
        
        // then search the "Kontagent" shared preferences.
        if (isEmpty(sValue)) {
            // A store whose name differs only by case is checked only when the lowercase one gave
            // no usable value.
            SharedPreferences keySp = ctx.getSharedPreferences("Kontagent", 0);

            for (Map.Entry<String, ?> entry : keySp.getAll().entrySet()) {
                pKey = entry.getKey();

                if (pKey.startsWith("keySessionSenderId")) {
                    sValue = (String)entry.getValue();
                }
            }
        }
        
        return sValue;
    }

    /**
     * Returns true only when the peakapi flag is unset or true and neither Kontagent store holds
     * firstRun=false. Each path through the first branch stores false, so a second call returns
     * false.
     */
    public static boolean isFirstRun() {
        boolean isFirstRun = getBoolean("firstRun", true);

        if (isFirstRun) {
            SharedPreferences sp = Peak.getContext().getSharedPreferences("Kontagent", 0);
            isFirstRun = sp.getBoolean("firstRun", true);

            if (!isFirstRun) {
                // already run under the Kontagent SDK
                saveBoolean("firstRun", false);
                return false;
            }

            sp = Peak.getContext().getSharedPreferences("kontagent", 0);
            isFirstRun = sp.getBoolean("firstRun", true);

            if (!isFirstRun) {
                // already run under the Kontagent SDK
                saveBoolean("firstRun", false);
                return false;
            }

            // now, we know for sure this is the first run the project.
            saveBoolean("firstRun", false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Synchronized so that callers racing on the first access share a single cached instance.
     */
    private static synchronized SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = Peak.getContext().getSharedPreferences("peakapi", Context.MODE_PRIVATE);
        }

        return preferences;
    }

    /**
     * commit writes to disk before returning and blocks the calling thread; its success result is
     * ignored. The same holds for saveBoolean and saveLong.
     */
    @SuppressLint("CommitPrefEdits")
    public static void saveString(String key, String value) {
        SharedPreferences.Editor spe = PeakUtils.getPreferences().edit();
        spe.putString(key, value);
        spe.commit();
    }

    @SuppressLint("CommitPrefEdits")
    public static void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor spe = PeakUtils.getPreferences().edit();
        spe.putBoolean(key, value);
        spe.commit();
    }

    @SuppressLint("CommitPrefEdits")
    public static void saveLong(String key, long value) {
        SharedPreferences.Editor spe = PeakUtils.getPreferences().edit();
        spe.putLong(key, value);
        spe.commit();
    }

    public static String getString(String key, String def) {
        return PeakUtils.getPreferences().getString(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return PeakUtils.getPreferences().getBoolean(key, def);
    }

    public static long getLong(String key, long def) {
        return PeakUtils.getPreferences().getLong(key, def);
    }
    
    /**
     * Trims first, so null, "" and "   " all count as empty; isNotEmpty gives the opposite answer
     * for the same inputs.
     */
    public static boolean isEmpty(String value) {
        return value == null || TextUtils.isEmpty(value.trim());
    }

    public static <K, V> boolean isEmpty(Map<K, V> map) {
        return null == map || map.isEmpty();
    }

    public static <T> boolean isEmpty(List<T> list) {
        return null == list || list.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return null == array || 0 == array.length;
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !TextUtils.isEmpty(value.trim());
    }
    
    /**
     * Needs an active network that also reports itself available; with no active network this
     * returns false.
     */
    public static boolean isOnline(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return ((networkInfo != null) && networkInfo.isAvailable());
    }
    
    /**
     * Each value goes through optString, so {"a":1,"b":true} becomes a->"1" and b->"true", and
     * nested objects become their JSON text.
     */
    public static Map<String, String> json2map(JSONObject object){
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> iterator = object.keys();
        while(iterator.hasNext()){
            String key = iterator.next();
            map.put(key, object.optString(key));
        }
        
        return map;
    }
    
    /**
     * Changes jsonObject1 in place and returns it. Keys from jsonObject2 overwrite matching keys
     * and become strings: {"x":1} merged with {"x":2,"y":true} gives {"x":"2","y":"true"}.
     */
    public static JSONObject mergeJsonObjects(JSONObject jsonObject1, JSONObject jsonObject2) throws JSONException{
        JSONObject result = jsonObject1;
        
        Iterator<String> jsonKeys = jsonObject2.keys();
        
        while (jsonKeys.hasNext()) {
            String keyVal = jsonKeys.next();
            result.put(keyVal, jsonObject2.optString(keyVal));
        }
        
        return result;
    }
    
    /**
     * Joins elements with ", " and drops the trailing separator, so {1,2} gives "[1, 2]", while
     * null or empty gives "[]".
     */
    public static <T> String array2str(T[] array) {
        StringBuilder str = new StringBuilder("[");

        try {
            if (array != null && array.length > 0) {
                for (T t : array) {
                    str.append(String.valueOf(t));
                    str.append(", ");
                }
                str.delete(str.length() - 2, str.length()); // delete last comma
            }

            str.append("]");
        } catch (Exception e) {
        }

        return str.toString();
    }

    /**
     * Writes key:value pairs joined by commas without a trailing comma, for example "a:1,b:2". A
     * null or empty map gives "".
     */
    public static <K, V> String map2str(Map<K, V> map) {
        StringBuilder str = new StringBuilder();

        try {
            if (!isEmpty(map)) {
                String key, value;
                for (Map.Entry<K, V> entry : map.entrySet()) {
                    key = String.valueOf(entry.getKey());
                    value = String.valueOf(entry.getValue());
                    str.append(key);
                    str.append(':');
                    str.append(value);
                    str.append(',');
                }

                return str.substring(0, str.length() - 1);
            }
        } catch (Exception ex) {
        }

        return str.toString();
    }
    
    /**
     * Shallow copy into a new HashMap that shares its keys and values with the source; null gives
     * an empty map.
     */
    public static <K, V> Map<K, V> mapClone(Map<K, V> from) {
        Map<K, V> to = new HashMap<K, V>();

        try {
            if (!isEmpty(from)) {
                for (Map.Entry<K, V> entry : from.entrySet()) {
                    to.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception ex) {
        }

        return to;
    }
}
