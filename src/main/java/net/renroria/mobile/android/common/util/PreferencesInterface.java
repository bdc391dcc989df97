/*
 * Declares a key-value preference store with typed getters that fall back to a caller-given
 * default, setters and removers that report success as a boolean, named string lists kept apart
 * from plain values, and a getAll view of everything as text.
 */
package net.renroria.mobile.android.common.util;

import java.util.Map;
import java.util.Set;

public interface PreferencesInterface {
    /**
     * Text logged when a store rejects a null key or value.
     */
    String NULL_EXCEPTION_MESSAGE = "Given key/value is null.";

    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    Set<String> getStringSet(String key, Set<String> defaultValue);

    boolean putString(String key, String value);

    boolean putBoolean(String key, boolean value);

    boolean putInt(String key, int value);

    boolean putLong(String key, long value);

    boolean remove(String key);

    boolean clear();

    boolean putToList(String listName, String value);

    boolean removeFromList(String listName, String value);

    Set<String> getList(String listName);

    boolean existInList(String key, String value);

    boolean putStringSet(String key, Set<String> stringSet);

	Map<String, String> getAll();
}
