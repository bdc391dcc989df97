/*
 * Typed save and get pairs for string, boolean and long values; each getter takes a default value.
 */
package net.renroria.mobile.android.ztrack.prefs;

/**
 * Key-value storage kept across launches.
 */
public interface IPrefs {
    void saveString(String key, String value);

    void saveBoolean(String key, boolean value);

    void saveLong(String key, long value);

    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    long getLong(String key, long defaultValue);
}
