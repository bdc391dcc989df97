/*
 * Loads key-to-text pairs from an XML strings asset and returns them by key. initialize picks
 * strings/strings-<language>.xml for the locale, falls back to strings/strings.xml if that file
 * does not exist, and walks the file with a pull parser, storing the name attribute and text of
 * each <string> element. Until initialize has run, getString returns null for every key.
 */
package net.renroria.mobile.android.localization;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.file.StreamUtils;
import net.renroria.mobile.android.log.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This class manages the localization of the application.
 *
 * All static strings, that needs to be shown in different languages and could
 * be modified later, should retrieved using this class
 */
public class LocalizationManagerImpl implements LocalizationManager {
  private final Files fileModule;
  private final Logger logger;
  private static final String DEFAULT_FILE_PATH = "strings/strings.xml";
  /**
   * Null until the first initialize call; each initialize replaces it with a new map before
   * parsing.
   */
  private Map<String, String> stringMap = null;

  public LocalizationManagerImpl(Files fileModule, Logger logger) {
    this.fileModule = fileModule;
    this.logger = logger;
  }

  @Override
  public String getString(String key) {
    String str = null;
    if (stringMap != null) {
      str = stringMap.get(key);
      if (str != null) {
        // Turns each backslash-n pair, as written in the file, into the platform line separator
        // that %n produces.
        str = str.replace("\\n", String.format("%n"));
      }
    }
    return str;
  }

  @Override
  public String getString(String key, Object... arguments) {
    String str = getString(key);
    if (str == null) {
      return null;
    }
    else {
      // The arguments fill specifiers such as %s or %d in the stored text; a missing argument or a
      // wrong argument type makes String.format throw.
      return String.format(str, arguments);
    }
  }

  @Override
  public void initialize(Locale locale) {
    stringMap = new HashMap<String, String>();
    // Only the language part of the locale is used, e.g. Locale("de") gives
    // strings/strings-de.xml.
    String fileName = "strings/strings-" + locale.getLanguage() + ".xml";
    FileHandle fileHandle = fileModule.internal(fileName);
    if (!fileHandle.exists()) {
      fileHandle = fileModule.internal(DEFAULT_FILE_PATH);
    }
    InputStream stream = null;
    try {
      XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
      stream = fileHandle.read();
      xpp.setInput(stream, null);
      int eventType = xpp.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        if(eventType == XmlPullParser.START_TAG && xpp.getName().equals("string")) {
          // nextText reads the element's text; if a name repeats, the value read last stays in the
          // map.
          stringMap.put(xpp.getAttributeValue(null, "name"), xpp.nextText());
        }
        eventType = xpp.next();
      }
    } catch (XmlPullParserException error) {
      logger.e("Failed to parse strings file.", error);
    } catch (IOException error) {
      logger.e("Failed to read strings file.", error);
    } finally {
      StreamUtils.closeQuietly(stream);
    }
  }
}
