package net.renroria.mobile.android.localization;

import java.util.Locale;

/**
 * Localized strings by key, loaded for one locale at a time.
 */
public interface LocalizationManager {

    /**
     * @return the string for the key, or null when there is none
     */
    String getString(String key);

    /**
     * @return the string for the key formatted with the arguments, or null when there is none
     */
    String getString(String key, Object... arguments);

    void initialize(Locale locale);
}
