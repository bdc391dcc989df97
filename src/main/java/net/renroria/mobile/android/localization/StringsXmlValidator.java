/*
 * Compares a master strings XML file with its localized copies and collects the problems for each
 * file name. getValidationResult parses each file into its <string> nodes and records empty and
 * duplicate keys for every file. For each localized file it also records keys missing from the
 * master or extra to it, and keys whose %s or %d counts differ from the master. A file that cannot
 * be parsed is noted as a fatal error instead of being checked, and empty lists are removed before
 * the StringsXmlValidationResult is returned for reporting.
 */
package net.renroria.mobile.android.localization;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.renroria.mobile.android.common.util.Utils;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * It is used to get the "StringsXmlValidationResult"s.
 */
public class StringsXmlValidator {
  private static final String XML_NODE_TAG  = "string";
  private static final String XML_ATTRIBUTE_NAME = "name";
  /**
   * Only these two placeholders are counted per key; other specifiers, such as %f, take no part in
   * the faulty-key check.
   */
  private static final List<String> XML_PARAM_COUNT_STRINGS = Arrays.asList("%s", "%d");

  /**
   * This method is wrapper for the real method below.
   * It is a public method and is used to do the validation in strings.xml files.
   */
  public static StringsXmlValidationResult getValidationResult(String baseXmlFilePath,
      String masterFileName, List<String> localizedFileNames) {
    // With null, no key is exempt from the missing and extra checks.
    return getValidationResult(baseXmlFilePath, masterFileName, localizedFileNames, null);
  }

  /**
   * This method is used to do the validation in strings.xml files.
   */
  public static StringsXmlValidationResult getValidationResult(String baseXmlFilePath,
      String masterFileName, List<String> localizedFileNames,
      List<String> ignoredMissingKeyNames) {

    // Each entry put below is keyed by the file name as passed in, not by the joined path.
    StringsXmlValidationResult validationResult = new StringsXmlValidationResult();

    // The path is a plain concatenation, so baseXmlFilePath must end with a separator, e.g. "res/"
    // + "strings.xml".
    NodeList masterFileNodeList = getStringNodes(baseXmlFilePath + masterFileName);

    // If the master fails to parse, no localized file is read and the result holds only
    // fatalErrorOriginal.
    if (masterFileNodeList == null) {
      validationResult.fatalErrorOriginal = masterFileName;
      return validationResult;
    }

    // The master gets only the empty and duplicate checks, since the other checks measure a
    // localized file against it.
    validationResult.emptyKeys.put(masterFileName, getEmptyKeys(masterFileNodeList));
    validationResult.duplicateKeys.put(masterFileName, getDuplicateKeys(masterFileNodeList));

    // Built once from the master. For key greeting with text "Hi %s, %d new", it maps "%s" to
    // {greeting=1} and "%d" to {greeting=1}.
    Map<String, SortedMap<String, Integer>> xmlParametersMap =
        getParameterCountsMap(masterFileNodeList, XML_PARAM_COUNT_STRINGS);

    for (String fileName : localizedFileNames) {
      NodeList fileNodeList = getStringNodes(baseXmlFilePath + fileName);

      // An unreadable localized file is listed and skipped, and the remaining files are still
      // checked.
      if (fileNodeList == null) {
        validationResult.fatalErrorOtherList.add(fileName);
        continue;
      }

      validationResult.emptyKeys.put(fileName, getEmptyKeys(fileNodeList));
      validationResult.duplicateKeys.put(fileName, getDuplicateKeys(fileNodeList));
      // The same ignore list is used in both directions, so an ignored key is reported neither as
      // missing nor as extra.
      validationResult.missingKeys.put(fileName,
          getMissingKeys(masterFileNodeList, fileNodeList, ignoredMissingKeyNames));
      validationResult.extraKeys.put(fileName,
          getExtraKeys(masterFileNodeList, fileNodeList, ignoredMissingKeyNames));
      validationResult.faultyKeys.put(fileName,getFaultyKeys(fileNodeList, xmlParametersMap));
    }
    // Runs last, so a file with no findings of a kind does not appear in that map, and the has*
    // methods and the report only see files with findings.
    removeEmptyMapItems(validationResult);
    return validationResult;
  }

  /**
   * This is just a util method. It removes empty map elements in "validationResult"
   */
  private static void removeEmptyMapItems(StringsXmlValidationResult validationResult) {
    removeEmptyValuedKeysInMap(validationResult.missingKeys);
    removeEmptyValuedKeysInMap(validationResult.extraKeys);
    removeEmptyValuedKeysInMap(validationResult.duplicateKeys);
    removeEmptyValuedKeysInMap(validationResult.faultyKeys);
    removeEmptyValuedKeysInMap(validationResult.emptyKeys);
  }

  /**
   * This is just an util method. It iterates over given map and removes all key-value pairs
   * which have empty values (value is like a list)
   * @param map Map, where key is String and value is List<String>
   */
  private static synchronized void removeEmptyValuedKeysInMap(Map<String, List<String>> map) {
    // Removing through the iterator lets entries be dropped while the entry set is being walked,
    // without ConcurrentModificationException.
    for (Iterator<Map.Entry<String, List<String>>> it = map.entrySet().iterator(); it.hasNext();) {
      Map.Entry<String, List<String>> entry = it.next();
      if (Utils.collectionIsNullOrEmpty(entry.getValue())) {
        it.remove();
      }
    }
  }

  /**
   * Creates a document builder factory that does not resolve external entities.
   */
  private static DocumentBuilderFactory newDocumentBuilderFactory() {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    try {
      dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }
    catch (ParserConfigurationException e) {
      // not every parser supports these features
    }
    // If one setFeature call throws, the features after it in the block are not set, and the
    // factory is returned with the settings applied up to that point.
    return dbf;
  }

  /**
   * Gets list of <string> nodes from given "strings.xml" file.
   */
  protected static NodeList getStringNodes(String xmlFilePath) {

    // Any exception, including a missing file or malformed XML, gives null, which
    // getValidationResult records as a fatal error for that file.
    DocumentBuilderFactory dbf = newDocumentBuilderFactory();
    try {
      javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
      org.w3c.dom.Document doc = db.parse(new File(xmlFilePath));
      // Matches <string> elements at any depth, in document order.
      return doc.getElementsByTagName(XML_NODE_TAG);
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Is used to parse xml strings directly instead of from xml file.
   */
  protected static NodeList getStringNodesFromXmlString(String xmlString) {
    // Returns null on any failure, like getStringNodes, so the checks can run on XML text that is
    // not in a file.
    DocumentBuilderFactory dbf = newDocumentBuilderFactory();
    try {
      javax.xml.parsers.DocumentBuilder db = dbf.newDocumentBuilder();
      InputSource inStream = new InputSource();
      inStream.setCharacterStream(new StringReader(xmlString));
      org.w3c.dom.Document doc = db.parse(inStream);
      return doc.getElementsByTagName(XML_NODE_TAG);
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * This function returns keys which exist in original "strings.xml" file but is deleted
   * in other "strings-XX.xml" file where "XX" is the 2-character locale
   */
  protected static List<String> getMissingKeys(NodeList masterFileKeyList,
      NodeList fileKeyList, List<String> ignoredKeys) {
    String key;
    List<String> missingKeys = new ArrayList<String>();
    List<String> keys = new ArrayList<String>();

    // Nameless nodes in the second list are left out, so they never match a key from the first
    // list.
    for (int i = 0; i < fileKeyList.getLength(); i++) {
      key = getKeyOfNode(fileKeyList, i);
      if (!Utils.stringIsNullOrEmpty(key)) {
        keys.add(key);
      }
    }

    // Sorting lets each key from the first list be found by binary search instead of a linear
    // scan.
    String[] array = new String[keys.size()];
    String[] keyArray = keys.toArray(array);
    Arrays.sort(keyArray);

    for (int i = 0; i < masterFileKeyList.getLength(); i++) {
      key = getKeyOfNode(masterFileKeyList, i);
      if (!Utils.stringIsNullOrEmpty(key)) {
        // A negative result means the key is absent. For first list {a,b,c} and second list {a,c}
        // the result is [b]. Null or empty names are skipped, and a name that appears twice in the
        // first list is reported once for each occurrence.
        if (Arrays.binarySearch(keyArray, key) < 0) {
          if (ignoredKeys == null) {
            missingKeys.add(key);
          }
          else if (!ignoredKeys.contains(key)) {
            missingKeys.add(key);
          }
        }
      }
    }

    return missingKeys;
  }

  /**
   * This function returns keys which do not exist in the original file but found
   * in other files.
   */
  protected static List<String> getExtraKeys(NodeList masterFileKeyList,
      NodeList fileKeyList, List<String> ignoredKeys) {
    // Swapping the lists reverses the search: for master {a} and localized file {a,z} the result
    // is [z].
    return getMissingKeys(fileKeyList, masterFileKeyList, ignoredKeys);
  }

  /**
   * This method returns a mapping for key to value counts in nodes.
   * It does this for each parameter using a substring count search.
   * (If no parameters are given it returns empty map which won't cause any issue.)
   */
  protected static Map<String, SortedMap<String, Integer>> getParameterCountsMap(NodeList nodes,
      List<String> parameterStrings) {

    String key;
    String value;
    Map<String, SortedMap<String, Integer>> countMap =
        new HashMap<String, SortedMap<String, Integer>>();
    // Each parameter gets its own sorted map from key to the number of times the parameter occurs
    // in that key's text.
    for (String parameterString : parameterStrings) {
      countMap.put(parameterString, new TreeMap<String, Integer>());
    }
    for (int i = 0; i < nodes.getLength(); i++) {
      key = getKeyOfNode(nodes, i);
      value = getValueOfNode(nodes, i);
      if (!Utils.stringIsNullOrEmpty(key)) {
        for (String parameter : countMap.keySet()) {
          // If the master repeats a key, the count from the last occurrence stays, because put
          // overwrites. For "%s and %s" the "%s" count is 2.
          countMap.get(parameter).put(key, Utils.substringCountInString(value, parameter));
        }
      }
    }
    return countMap;
  }

  /**
   * This method finds faulty keys based on the parameters in the original node list.
   */
  @SuppressWarnings("boxing")
  protected static List<String> getFaultyKeys(NodeList nodes,
      Map<String, SortedMap<String, Integer>> countMap) {

    int i;
    String key;
    String value;
    int countInValue;
    List<String> faultyKeys = new ArrayList<String>();

    for (i = 0; i < nodes.getLength(); i++) {
      key = getKeyOfNode(nodes, i);
      // A node with a missing or empty name is reported by its 1-based position instead of by key,
      // e.g. the third node gives "#3".
      if (key == null) {
        faultyKeys.add("name attribute could not be found in string node #" + (i + 1));
        continue;
      }
      else if (key.length() < 1) {
        faultyKeys.add("Empty name attribute detected in string node #" + (i + 1));
        continue;
      }

      for (String parameter : countMap.keySet()) {
        value = getValueOfNode(nodes, i);
        countInValue = Utils.substringCountInString(value, parameter);
        // Keys that the master lacks have no stored count and are not judged here. The stored
        // Integer is unboxed and compared by value: for master "%s of %d" and localized "%s", the
        // "%d" count is 1 against 0, so the key is faulty.
        if (countMap.get(parameter).containsKey(key)
            && countMap.get(parameter).get(key) != countInValue) {
          // A key that differs in both placeholders, or appears twice, is listed only once.
          if (!faultyKeys.contains(key)) {
            faultyKeys.add(key);
          }
        }
      }
    }
    return faultyKeys;
  }

  /**
   * This method returns a list of empty string nodes (string nodes without any value except keys).
   */
  protected static List<String> getEmptyKeys (NodeList fileKeyList) {
    List<String> emptyKeys = new ArrayList<String>();
    for (int i=0 ; i < fileKeyList.getLength() ; i++) {
      // <string name="x"/> has no child, so its value is null and x counts as empty. A value whose
      // first child is an element, such as <b>, also counts as empty, because an element's node
      // value is null.
      if (Utils.stringIsNullOrEmpty(getValueOfNode(fileKeyList, i)) &&
          !Utils.stringIsNullOrEmpty(getKeyOfNode(fileKeyList, i))) {
        emptyKeys.add(getKeyOfNode(fileKeyList, i));
      }
    }
    return emptyKeys;
  }

  /**
   * Duplicate keys are the one with same key attributes in same file.
   */
  protected static List<String> getDuplicateKeys (NodeList fileKeyList) {
    List<String> duplicateKeys = new ArrayList<String>();
    Set<String> keySet = new HashSet<String>();
    String key;

    for (int i=0 ; i < fileKeyList.getLength() ; i++) {
      key = getKeyOfNode(fileKeyList, i);
      if (!Utils.stringIsNullOrEmpty(key)) {
        // Each repeated name is listed once, however often it repeats: a, a, a gives [a], because
        // later repeats fall through to the set add, which changes nothing.
        if (keySet.contains(key) && !duplicateKeys.contains(key)) {
          duplicateKeys.add(key);
        }
        else {
          keySet.add(key);
        }
      }
    }
    return duplicateKeys;
  }

  /**
   * Gets key attribute value of node at given index
   */
  protected static String getKeyOfNode (NodeList nodeList, int index) {
    try {
      // An index out of range or a missing name attribute breaks the call chain with an exception,
      // which becomes null.
      return nodeList.item(index).getAttributes().getNamedItem(XML_ATTRIBUTE_NAME).getNodeValue();
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Gets string value of node at given index
   */
  protected static String getValueOfNode(NodeList nodeList, int index) {
    try {
      // Only the first child is read, so text interrupted by a comment or a nested element returns
      // just the part before it.
      return nodeList.item(index).getFirstChild().getNodeValue();
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Holds the result of a strings.xml validation.
   */
  public static class StringsXmlValidationResult {
    /**
     * Each map is keyed by file name, and each value lists the keys found for that file.
     */
    protected Map<String, List<String>> missingKeys    = new HashMap<String, List<String>>();
    protected Map<String, List<String>> extraKeys      = new HashMap<String, List<String>>();
    protected Map<String, List<String>> duplicateKeys  = new HashMap<String, List<String>>();
    protected Map<String, List<String>> faultyKeys     = new HashMap<String, List<String>>();
    protected Map<String, List<String>> emptyKeys      = new HashMap<String, List<String>>();

    /**
     * Set only when the master fails to parse; in that case every map is empty.
     */
    protected String                    fatalErrorOriginal;
    protected List<String>              fatalErrorOtherList = new ArrayList<String>();

    public Map<String, List<String>> getMissingKeys() {
      return missingKeys;
    }

    public Map<String, List<String>> getExtraKeys() {
      return extraKeys;
    }

    public Map<String, List<String>> getDuplicateKeys() {
      return duplicateKeys;
    }

    public Map<String, List<String>> getFaultyKeys() {
      return faultyKeys;
    }

    public Map<String, List<String>> getEmptyKeys() {
      return emptyKeys;
    }

    public boolean hasMissingKeys() {
      return !Utils.mapIsNullOrEmpty(missingKeys);
    }

    public boolean hasExtraKeys() {
      return !Utils.mapIsNullOrEmpty(extraKeys);
    }

    public boolean hasDuplicateKeys() {
      return !Utils.mapIsNullOrEmpty(duplicateKeys);
    }

    public boolean hasFaultyKeys() {
      return !Utils.mapIsNullOrEmpty(faultyKeys);
    }

    public boolean hasEmptyKeys() {
      return !Utils.mapIsNullOrEmpty(emptyKeys);
    }

    public boolean hasFatalError() {
      return !Utils.stringIsNullOrEmpty(fatalErrorOriginal) ||
          !Utils.collectionIsNullOrEmpty(fatalErrorOtherList);
    }

    public boolean hasAnyError() {
      return hasMissingKeys() || hasExtraKeys() || hasDuplicateKeys()
          || hasFaultyKeys() || hasEmptyKeys() || hasFatalError();
    }

    /**
     * Appends key to the list for file and creates the list on first use; a list that is already
     * stored must be modifiable.
     */
    protected static void addItem(Map<String, List<String>> map, String file, String key) {
      if (map == null) {
        map = new HashMap<String, List<String>>();
      }
      List<String> list;
      if (map.containsKey(file)) {
        map.get(file).add(key);
      }
      else {
        list = new ArrayList<String>();
        list.add(key);
        map.put(file, list);
      }
    }

    private static String getErrorString(String header, String footer,
                                         String errorTag, Map<String, List<String>> map) {
      // A section with no items renders as an empty string, but toString still adds its separating
      // newline.
      if (Utils.mapIsNullOrEmpty(map) || mapValuesAreEmpty(map)) {
        return "";
      }
      StringBuffer sb = new StringBuffer();
      sb.append(header).append("\n");
      for (String file : map.keySet()) {
        List<String> itemList = map.get(file);
        if (!Utils.collectionIsNullOrEmpty(itemList)) {
          // For fr.xml with [a], the text is the header, a blank line, "fr.xml has following items
          // missing:", then "missing: a".
          sb.append("\n").append(file).append(footer).append("\n");
          for (String item : itemList) {
            sb.append(errorTag).append(" ").append(item).append("\n");
          }
        }
      }
      return sb.toString();
    }

    private static boolean mapValuesAreEmpty(Map<String, List<String>> map) {
      if (map == null) {
        return true;
      } else {
        for (String key : map.keySet()) {
          if (!Utils.collectionIsNullOrEmpty(map.get(key))) {
            return false;
          }
        }
        return true;
      }
    }

    @Override
    public String toString() {
      // A fatal error replaces the whole report: a master failure is reported alone, and otherwise
      // the localized parse failures hide the findings for files that did parse.
      if (fatalErrorOriginal != null) {
        return "FATAL ERROR! Could not parse original file: " + fatalErrorOriginal;
      }
      else if (!Utils.collectionIsNullOrEmpty(fatalErrorOtherList)) {
        StringBuffer fatalErrorOtherStrings = new StringBuffer();
        fatalErrorOtherStrings.append("FATAL ERROR! Could not parse these other file(s): ");
        for (String errorFile : fatalErrorOtherList) {
          fatalErrorOtherStrings.append("\"").append(errorFile).append("\" ");
        }
        return fatalErrorOtherStrings.toString();
      }
      StringBuffer errorString = new StringBuffer();
      // Sections always appear in this order, but files within a section follow HashMap iteration
      // order, which is not sorted.
      errorString
          .append(getErrorString(
              ">>> Missing keys <<<",
              " has following items missing:",
              "missing:", missingKeys))
          .append("\n")
          .append(getErrorString(">>> Extra Keys <<<",
              " has following extra items:",
              "extra:", extraKeys))
          .append("\n")
          .append(getErrorString(">>> Empty Keys <<<",
              " has following empty keys:",
              "empty:", emptyKeys))
          .append("\n")
          .append(getErrorString(">>> Duplicate Keys <<<",
              " has following duplicated items:",
              "duplicate:", duplicateKeys))
          .append("\n")
          .append(getErrorString(">>> Faulty Keys <<<",
              " has following faulty keys:",
              "faulty:", faultyKeys));
      return errorString.toString();
    }
  }
}
