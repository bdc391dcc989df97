/*
 * Caches two SharedPreferences files in memory: scalar and string-set values from settingsOnDisk
 * go into settingsOnMemory, and delimiter-joined lists from the list file go into
 * settingsListOnMemory as sets. An initialize overload must run before any other call, since it
 * picks the files and fills both caches. Reads check memory, then disk, and cache what they find.
 * Scalar writes commit to disk first and touch memory only after the commit succeeds, while list
 * writes change the in-memory set first and undo that on a failed commit. getAll reads both files
 * directly.
 */
package net.renroria.mobile.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

/**
 * Default implementation of {@link net.renroria.mobile.android.common.util.PreferencesInterface}
 *
 */
public class AndroidPreferences implements PreferencesInterface {

    /**
     * Joins list entries on disk; because loading splits on it, a list value that itself contains
     * "#;!" comes back as several entries after a reload.
     */
    public static final String DELIMETER = "#;!";
    /**
     * Every initialize overload uses this file for lists, and initialize(Context) uses it for
     * scalar settings too.
     */
    public static final String LIST_CACHE_FILE_NAME = "ListCache";

    private SharedPreferences settingsOnDisk;
    private SharedPreferences settingsListOnDisk;

    /**
     * Both caches are Hashtables, which reject null values, so put removes a key on null and
     * loading strips null entries first.
     */
    private Map<String, Object> settingsOnMemory;
    private Map<String, Set<String>> settingsListOnMemory;
    /**
     * Reused by convertSetToString and emptied at the start of each call.
     */
    private StringBuilder stringBuilder;

    private Logger logger;

    @Inject
    public AndroidPreferences(Logger logger) {
        this.logger = logger;
    }

    public void initialize(Activity activity) {
        // getPreferences gives the activity's own preferences file; mode 0 is MODE_PRIVATE.
        settingsOnDisk = activity.getPreferences(0);
        initPreferences(activity);
    }

    public void initialize(Context context) {
        settingsOnDisk =  context.getSharedPreferences(LIST_CACHE_FILE_NAME, Context.MODE_PRIVATE);
        initPreferences(context);
    }

    public void initialize(Activity activity, String file) {
        settingsOnDisk = activity.getSharedPreferences(file, 0);
        initPreferences(activity);
    }

    @SuppressWarnings("unchecked")
    private void initPreferences(Activity activity) {
        // The caches are recreated here, so each initialize call starts from what is on disk and
        // drops earlier in-memory state.
        settingsListOnDisk = activity.getSharedPreferences(LIST_CACHE_FILE_NAME, 0);
        settingsOnMemory = new Hashtable<String, Object>();
        settingsListOnMemory = new Hashtable<String, Set<String>>();
        loadPreferencesToMemory();
        loadListPreferencesToMemory();
    }

    @SuppressWarnings("unchecked")
    private void initPreferences(Context context) {
        settingsListOnDisk = context.getSharedPreferences(LIST_CACHE_FILE_NAME, Context.MODE_PRIVATE);
        settingsOnMemory = new Hashtable<String, Object>();
        settingsListOnMemory = new Hashtable<String, Set<String>>();
        loadPreferencesToMemory();
        loadListPreferencesToMemory();
    }

    /**
     * A memory hit returns the cached value, a disk hit is copied into memory, and a miss returns
     * the default without caching. A wrong stored type or an uninitialized cache ends in the
     * catch, is logged, and the caller's default is returned.
     */
    @Override
    public String getString(String name, String defaultValue) {
        try {
            if (settingsOnMemory.containsKey(name)) {
                return (String) settingsOnMemory.get(name);
            } else if (settingsOnDisk.contains(name)) {
                defaultValue = settingsOnDisk.getString(name, defaultValue);
                settingsOnMemory.put(name, defaultValue);
            }
        } catch (Exception e) {
            logger.e("getString with key: " + name + " failed", e);
        }
        return defaultValue;
    }

    @Override
    public boolean getBoolean(String name, boolean defaultValue) {
        try {
            if (settingsOnMemory.containsKey(name)) {
                return (Boolean) settingsOnMemory.get(name);
            } else if (settingsOnDisk.contains(name)) {
                defaultValue = settingsOnDisk.getBoolean(name, defaultValue);
                settingsOnMemory.put(name, defaultValue);
            }
        } catch (Exception e) {
            logger.e("getBoolean with key: " + name + " failed", e);
        }
        return defaultValue;
    }

    @Override
    public int getInt(String name, int defaultValue) {
        try {
            if (settingsOnMemory.containsKey(name)) {
                return (Integer) settingsOnMemory.get(name);
            } else if (settingsOnDisk.contains(name)) {
                defaultValue = settingsOnDisk.getInt(name, defaultValue);
                settingsOnMemory.put(name, defaultValue);
            }
        } catch (Exception e) {
            logger.e("getInt with key: " + name + " failed", e);
        }
        return defaultValue;
    }

    /**
     * Example: after putInt("n", 1), memory holds an Integer, the Long cast throws, and
     * getLong("n", 0) returns 0.
     */
    @Override
    public long getLong(String name, long defaultValue) {
        try {
            if (settingsOnMemory.containsKey(name)) {
                return (Long) settingsOnMemory.get(name);
            } else if (settingsOnDisk.contains(name)) {
                defaultValue = settingsOnDisk.getLong(name, defaultValue);
                settingsOnMemory.put(name, defaultValue);
            }
        } catch (Exception e) {
            logger.e("getLong with key: " + name + " failed", e);
        }
        return defaultValue;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Set<String> getStringSet(String name, Set<String> defaultValue) {
        try {
            if (settingsOnMemory.containsKey(name)) {
                return (Set<String>) settingsOnMemory.get(name);
            } else if (settingsOnDisk.contains(name)) {
                // The set read from disk is cached and returned as is.
                defaultValue = settingsOnDisk.getStringSet(name, defaultValue);
                settingsOnMemory.put(name, defaultValue);
            }
        } catch (Exception e) {
            logger.e("getStringSet with key: " + name + " failed", e);
        }
        return defaultValue;
    }

    /**
     * If the commit fails, false is returned and memory keeps the old value; a null value removes
     * the key on disk and, through put, from memory.
     */
    @Override
    public boolean putString(String key, String value) {
        SharedPreferences.Editor editor = settingsOnDisk.edit();
        editor.putString(key, value);
        if (editor.commit()) {
            return put(key, value);
        }
        return false;
    }

    @Override
    public boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = settingsOnDisk.edit();
        editor.putBoolean(key, value);
        if (editor.commit()) {
            return put(key, value);
        }
        return false;
    }

    @Override
    public boolean putInt(String key, int value) {
        SharedPreferences.Editor editor = settingsOnDisk.edit();
        editor.putInt(key, value);
        if (editor.commit()) {
            return put(key, value);
        }
        return false;
    }

    @Override
    public boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = settingsOnDisk.edit();
        editor.putLong(key, value);
        if (editor.commit()) {
            return put(key, value);
        }
        return false;
    }

    /**
     * The result reports the in-memory removal: it is true only when the commit succeeds and the
     * key was cached, so a key removed from disk but never read returns false.
     */
    @Override
    public boolean remove(String key) {
        SharedPreferences.Editor editor = settingsOnDisk.edit();
        editor.remove(key);

        if (editor.commit()) {
            if (settingsOnMemory == null) {
                return false;
            }
            if (settingsOnMemory.containsKey(key)) {
                settingsOnMemory.remove(key);
                return true;
            }
        }
        return false;
    }

    /**
     * Only settingsOnDisk is cleared on disk, and the in-memory lists are reloaded from the list
     * file. The list file keeps its entries unless it is the same file, as after initialize(Context).
     */
    @Override
    public boolean clear() {
        SharedPreferences.Editor editor = settingsOnDisk.edit();
        editor.clear();

        if (!editor.commit()) {
            return false;
        }

        // Both caches are null only before any initialize call.
        if (settingsOnMemory == null && settingsListOnMemory == null) {
            return false;
        }
        if (settingsOnMemory != null) {
            settingsOnMemory.clear();
        }

        if (settingsListOnMemory != null) {
            settingsListOnMemory.clear();
            // Reload because the list file was not cleared and may still hold entries.
            loadListPreferencesToMemory();
        }

        return true;
    }

    private void loadPreferencesToMemory() {
        HashMap<String, ?> initialValues = (HashMap<String, ?>) settingsOnDisk.getAll();
        // Nulls are stripped first because Hashtable.putAll would throw on a null value.
        clearNullValues(initialValues);
        settingsOnMemory.putAll(initialValues);
    }

    @SuppressWarnings("unchecked")
    private void loadListPreferencesToMemory() {
        // iterate over all the list preferences at once and split values with the delimiter
        Map<String, ?> settingsListOnDiskMap = settingsListOnDisk.getAll();
        clearNullValues(settingsListOnDiskMap);
        for (String key : settingsListOnDiskMap.keySet()) {
            Object rawValue = settingsListOnDiskMap.get(key);
            // Entries that are not strings are skipped, such as scalars written to the shared file
            // after initialize(Context).
            if (!(rawValue instanceof String)) {
                continue;
            }
            String stringValue = (String) rawValue;
            // "a#;!b" becomes {"a","b"}. An empty stored string becomes an empty set.
            Set<String> stringSetValue = stringValue.isEmpty() ? new HashSet<String>()
                    : new HashSet<String>(Arrays.asList(stringValue.split(DELIMETER)));
            settingsListOnMemory.put(key, stringSetValue);
        }
    }

    private void clearNullValues(Map<String, ?> prefMap) {
        // Keys are collected first and removed afterwards, so the map is not changed while its key
        // set is being iterated.
        List<String> keysToRemove = new ArrayList<String>();
        for (String key : prefMap.keySet()) {
            if (prefMap.get(key) == null) {
                keysToRemove.add(key);
            }
        }
        for (String keyToRemove : keysToRemove) {
            prefMap.remove(keyToRemove);
        }
    }

    /**
     * Returns false before initialization; otherwise true unless the Hashtable call throws.
     */
    private boolean put(String key, Object value) {
        if (settingsOnMemory == null) {
            return false;
        }
        try {
            if (value == null) {
                settingsOnMemory.remove(key);
            } else {
                settingsOnMemory.put(key, value);
            }
            return true;
        } catch (Exception e) {
            logger.e("put with key: " + key + " and value: " + value + " failed", e);
        }
        return false;
    }

    /**
     * Assumes the set exists; lazyInitSettingsList must run first or this throws
     * NullPointerException.
     */
    private void putIntoSet(String key, String value) {
        settingsListOnMemory.get(key).add(value);
    }

    @Override
    public boolean putToList(String key, String value) {
        if (key == null || value == null) {
            return false;
        }

        // The set is changed in memory before disk. On a failed commit, removeFromList takes a
        // newly added value back out.
        boolean alreadyInList = existInList(key, value);
        // alreadyInList is taken before the insert, since afterwards it would always be true and a
        // rollback could remove a value that was there before.
        lazyInitSettingsList(key);
        putIntoSet(key, value);

        SharedPreferences.Editor editor = settingsListOnDisk.edit();
        // The whole set is rewritten as one joined string under the key.
        editor.putString(key, convertSetToString(settingsListOnMemory.get(key)));
        if (!editor.commit()) {
            // if commit fails, then remove the entry from set
            if (!alreadyInList) {
                removeFromList(key, value);
            }
            return false;
        }
        return true;
    }

    /**
     * Example: {"a","b"} builds "a#;!b#;!", lastIndexOf gives 5, and the result is "a#;!b";
     * element order follows the HashSet. An empty set gives lastIndexOf -1, clamped to 0, so "".
     */
    private String convertSetToString(Set<String> value) {
        initStringBuilder();

        for (String val : value) {
            stringBuilder.append(val).append(DELIMETER);
        }

        int indexOfDelimeter = stringBuilder.lastIndexOf(DELIMETER);
        return stringBuilder.substring(0, Math.max(indexOfDelimeter, 0));
    }

    private void initStringBuilder() {
        if (stringBuilder == null) {
            stringBuilder = new StringBuilder();
        } else {
            stringBuilder.delete(0, stringBuilder.length());
        }
    }

    private void lazyInitSettingsList(String key) {
        if (!settingsListOnMemory.containsKey(key)) {
            settingsListOnMemory.put(key, new HashSet<String>());
        }
    }

    @Override
    public boolean existInList(String key, String value) {
        // An unknown key gives false rather than an exception.
        if (key == null || value == null || !settingsListOnMemory.containsKey(key)) {
            return false;
        }
        return settingsListOnMemory.get(key).contains(value);
    }

    @Override
    public Set<String> getList(String key) {
        if (key == null) {
            return null;
        }
        // Returns the cached set itself, or null for an unknown key; changes made through it are
        // not written to disk.
        return settingsListOnMemory.get(key);
    }

    @Override
    public boolean putStringSet(String key, Set<String> value) {
        SharedPreferences.Editor editor = settingsOnDisk.edit();
        editor.putStringSet(key, value);
        // The && evaluates put only after a successful commit. The set goes to settingsOnDisk, not
        // the list file, so getList and existInList do not see it.
        return editor.commit() && put(key, value);
    }

    @Override
    public boolean removeFromList(String key, String value) {
        if (key == null || value == null) {
            return false;
        }

        // An absent value returns false without writing to disk.
        if (existInList(key, value)) {
            settingsListOnMemory.get(key).remove(value);
            SharedPreferences.Editor editor = settingsListOnDisk.edit();

            editor.putString(key, convertSetToString(settingsListOnMemory.get(key)));
            if (editor.commit()) {
                return true;
            }
            // A failed commit puts the value back so memory matches disk.
            settingsListOnMemory.get(key).add(value);
        }
        return false;
    }

    /**
     * Replaces the backing store without reloading the caches, which still hold what was read from
     * the previous file.
     */
    public void setSettingsOnDisk(SharedPreferences settingsOnDisk) {
        this.settingsOnDisk = settingsOnDisk;
    }

    public void setSettingsListOnDisk(SharedPreferences settingsListOnDisk) {
        this.settingsListOnDisk = settingsListOnDisk;
    }

    @Override
    public Map<String, String> getAll() {
        // Reads both files directly, not the caches.
        Map<String, ?> settings = settingsOnDisk.getAll();
        Map<String, ?> settingsForList = settingsListOnDisk.getAll();

        Map<String, String> allSettings = new HashMap<String, String>();
        copyMapEntries(allSettings, settings);
        // The list file is copied second, so for a key present in both its value wins; list values
        // appear in joined form such as "a#;!b".
        copyMapEntries(allSettings, settingsForList);

        return allSettings;
    }

    private void copyMapEntries(Map<String, String> allSettings, Map<String, ?> settings) {
        if (settings == null || settings.isEmpty()) {
            return;
        }

        for (Map.Entry<String, ?> entry : settings.entrySet()) {
            // Values become strings through toString, for example Boolean true becomes "true", and
            // null becomes "".
            String value = entry.getValue() == null ? "" : entry.getValue().toString();
            allSettings.put(entry.getKey(), value);
        }
    }

}
