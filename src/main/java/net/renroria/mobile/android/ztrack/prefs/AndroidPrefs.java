/*
 * Persists string, boolean and long settings in a private Android SharedPreferences file, writing
 * each value at once and reading it back with a caller-supplied default. init must run before any
 * other call, since the preferences field stays null until then.
 */
package net.renroria.mobile.android.ztrack.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reference implementation of the IPrefs interface.
 * Based on Android's preferences.
 * This implementation is responsible for saving the given keys and values onto android preferences.
 */
public class AndroidPrefs implements IPrefs {
    private SharedPreferences preferences;

    /**
     * Opens the named file in MODE_PRIVATE, so only this app can read it; each later call works on
     * this one instance.
     */
    public void init(Context context){
        preferences = context.getSharedPreferences("meldelixTrPrefsFileName", Context.MODE_PRIVATE);
    }

    @Override
    public void saveString(String key, String value) {
        // Each save builds its own editor and commits synchronously, so the value is on disk when
        // the method returns; the boolean that commit returns is ignored.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    @Override
    public void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    @Override
    public void saveLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }
}
