/*
 * Keeps a status string per zid in memory and persists the whole map as one JSON object under a
 * single SharedPreferences key. init must run first: it opens the preferences file and fills
 * playerStatusMap from the stored JSON, and savePlayerStatus needs that preferences handle. Every
 * save updates the map and rewrites the full JSON, while hasZid, readStatus and getKeys answer
 * from memory only.
 */
package net.renroria.mobile.android.ccpa.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.renroria.mobile.android.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class to manage player acceptance status caching
 *
 */
public class AndroidCCPACache implements ICCPACache {

    private static final String LOG_FORMAT = "CCPA, %s";

    private static final String CCPA_STATUS_CACHE = "CCPA_STATUS_CACHE";

    private SharedPreferences preferences;
    /**
     * Source for every read; init fills it and savePlayerStatus keeps it in step with the stored
     * JSON.
     */
    private Map<String, String> playerStatusMap = new HashMap<>();

    private Logger log;

    public AndroidCCPACache(Logger log) {
        this.log = log;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("meldelixCCPACacheFile", Context.MODE_PRIVATE);
        String cache = preferences.getString(CCPA_STATUS_CACHE, "");

        // The empty default means nothing was saved yet, so the map stays empty.
        if (!cache.isEmpty()) {
            try {
                // If the stored text is not valid JSON, the exception is swallowed and the map
                // keeps only entries read before the failure.
                JSONObject jsonObject = new JSONObject(cache);

                for(Iterator<String> iterator = jsonObject.keys(); iterator.hasNext();) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    log("key : " + key);
                    log("value : " + value);
                    log("************************");
                    playerStatusMap.put(key, value);
                }
            } catch (JSONException ignore) {
            }
        }
    }

    @Override
    public void savePlayerStatus(String zid, String status) {
        playerStatusMap.put(zid, status);

        SharedPreferences.Editor edit = preferences.edit();
        // The JSON is built from the whole map, so with "a" already cached, saving "b" writes both
        // keys; commit then writes synchronously.
        JSONObject map = new JSONObject(playerStatusMap);
        String newCacheValue = map.toString();
        log("new cache : " + newCacheValue);
        edit.putString(CCPA_STATUS_CACHE, newCacheValue);
        edit.commit();
    }

    @Override
    public boolean hasZid(String zid) {
        return playerStatusMap.containsKey(zid);
    }

    @Override
    public String readStatus(String zid) {
        return playerStatusMap.get(zid);
    }

    @Override
    public Set<String> getKeys() {
        // Returns the map's live key view, which later saves extend.
        return playerStatusMap.keySet();
    }

    private void log(String message) {
        log.d(String.format(LOG_FORMAT, message));
    }
}
