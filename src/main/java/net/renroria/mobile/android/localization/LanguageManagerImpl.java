/*
 * Keeps the list of selectable languages and the current choice. initialize stores the keys, looks
 * up a display name for each through LocalizationManager, and reads the saved choice from
 * preferences, defaulting to DEFAULT_LANGUAGE. A successful change reinitializes
 * LocalizationManager with the new Locale and saves the key back. languageKeys and
 * availableLanguageNames share indexes, so the index-based methods need initialize to have run.
 */
package net.renroria.mobile.android.localization;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import net.renroria.mobile.android.common.util.PreferencesInterface;

/**
 * This class manages the language settings of the application.
 *
 */
public class LanguageManagerImpl implements LanguageManager {
  private LocalizationManager localizationManager;
  private PreferencesInterface preferences;
  private String[] languageKeys;
  private String preferredLanguage;
  /**
   * Filled in the same order as languageKeys, so position i holds the display name of key i;
   * callers receive this same list instance.
   */
  private List<String> availableLanguageNames = new ArrayList<String>();

  @Inject
  public LanguageManagerImpl(LocalizationManager localizationManager, PreferencesInterface preferences) {
    this.localizationManager = localizationManager;
    this.preferences = preferences;
  }

  @Override
  public void initialize(String[] languageKeys) {
    this.languageKeys = languageKeys;
    availableLanguageNames.clear();
    for (String languageKey: languageKeys) {
      availableLanguageNames.add(localizationManager.getString(languageKey));
    }
    // The saved key is not checked against languageKeys, so if it is absent
    // getPreferredLanguageIndex returns -1.
    preferredLanguage = preferences.getString(PREFERRED_LANGUAGE_KEY, DEFAULT_LANGUAGE);
  }

  @Override
  public String getPreferredLanguage() {
    return preferredLanguage;
  }

  @Override
  public boolean setPreferredLanguage(String preferredLanguage) {
    // An unknown key throws instead of returning false; false only means the key is already
    // selected, e.g. passing "en" while "en" is current.
    if (getLanguageIndex(preferredLanguage) < 0)
      throw new RuntimeException("language " + preferredLanguage + " is not supported.");
    else if (this.preferredLanguage.equals(preferredLanguage)) {
      return false;
    }

    // A change updates the field, then reloads strings for the new Locale, then saves the key
    // under PREFERRED_LANGUAGE_KEY.
    this.preferredLanguage = preferredLanguage;
    localizationManager.initialize(new Locale(preferredLanguage));
    preferences.putString(PREFERRED_LANGUAGE_KEY, this.preferredLanguage);
    return true;
  }

  @Override
  public boolean setPreferredLanguage(int preferredLanguageIndex) {
    // An index outside 0 to length-1 throws ArrayIndexOutOfBoundsException before any comparison.
    String preferredLanguageKey = languageKeys[preferredLanguageIndex];
    if (preferredLanguageKey.equals(preferredLanguage)) {
      return false;
    }
    return setPreferredLanguage(preferredLanguageKey);
  }

  @Override
  public List<String> getAvailableLanguageNames() {
    return availableLanguageNames;
  }

  /**
   * Linear search that returns the first matching position, or -1 if none matches; if a key
   * appears twice, the earlier index wins.
   */
  int getLanguageIndex(String language) {
    for (int i = 0 ; i < languageKeys.length; i++) {
      if (languageKeys[i].equals(language)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public int getPreferredLanguageIndex() {
    return getLanguageIndex(preferredLanguage);
  }

  @Override
  public String getPreferredLanguageName() {
    return availableLanguageNames.get(getPreferredLanguageIndex());
  }

  String[] getLanguageKeys() {
    // The returned array is a copy, so changing it does not affect the keys that the index lookups
    // use.
    String[] keysCopy = new String[languageKeys.length];
    System.arraycopy(languageKeys, 0, keysCopy, 0, languageKeys.length);
    return keysCopy;
  }

  LocalizationManager getLocalizationManager() {
    return localizationManager;
  }
}
