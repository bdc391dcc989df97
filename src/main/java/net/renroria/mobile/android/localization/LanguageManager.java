/*
 * Contract for choosing the application language among the keys given to initialize. The preferred
 * language can be read or changed by key or by list index, and the constants give a fallback
 * language key and a preference key.
 */
package net.renroria.mobile.android.localization;

import java.util.List;

public interface LanguageManager {
  public void initialize(String[] languageKeys);

  String getPreferredLanguage();

  public boolean setPreferredLanguage(String preferredLanguageKey);

  public boolean setPreferredLanguage(int preferredLanguageIndex);

  public List<String> getAvailableLanguageNames();

  public int getPreferredLanguageIndex();

  public String getPreferredLanguageName();

  public static final String DEFAULT_LANGUAGE = "en";
  public static final String PREFERRED_LANGUAGE_KEY = "PREFERRED_LANGUAGE";


}
