/*
 * Keeps settings in an in-memory Hashtable, so nothing survives the object. Each getter returns
 * the stored value when the key exists and the default otherwise.
 */
package net.renroria.mobile.android.ztrack.prefs;

import java.util.Hashtable;
import java.util.Map;

public class DummyPrefs implements IPrefs {
    /**
     * Hashtable rejects null keys and values, so saving a null string throws NullPointerException.
     */
    protected Map<String, Object> settings = new Hashtable<>();
    @Override
    public void saveString(String key, String data) {
        settings.put(key, data);
    }

    @Override
    public void saveBoolean(String key, boolean data) {
        settings.put(key, data);
    }

    @Override
    public void saveLong(String key, long data) {
        settings.put(key, data);
    }

    @Override
    public String getString(String key, String defaultVal) {
        if (settings == null) {
            return defaultVal;
        }
        if (settings.containsKey(key)) {
            // The cast assumes the key was saved with the matching type; reading a key saved as
            // another type throws ClassCastException.
            return (String)settings.get(key);
        }
        return defaultVal;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultVal) {
        if (settings == null) {
            return defaultVal;
        }
        if (settings.containsKey(key)) {
            return (Boolean)settings.get(key);
        }
        return defaultVal;
    }

    @Override
    public long getLong(String key, long defaultVal) {
        if (settings == null) {
            return defaultVal;
        }
        if (settings.containsKey(key)) {
            return (Long)settings.get(key);
        }
        return defaultVal;
    }
}
