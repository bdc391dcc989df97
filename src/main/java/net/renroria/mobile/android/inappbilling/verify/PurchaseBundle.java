/*
 * Carries a purchase's context as a string-to-string map keyed by the PB_ constants, plus a
 * separate retry flag, and converts the map to and from JSON. toJson or toJsonObject flatten the
 * map, and fromJson rebuilds a bundle from such text. The retry flag is not part of the JSON, so a
 * bundle restored by fromJson always starts with isRetryPurchase false.
 */
package net.renroria.mobile.android.inappbilling.verify;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseBundle {
  public static final String USER_ID = "PB_USER_ID";
  public static final String SKU = "PB_SKU";
  public static final String CHIP_COUNT = "PB_CHIP_COUNT";
  public static final String TARGET_USER_ID = "PB_TARGET_USER_ID";
  public static final String IS_TEST_SERVER = "PB_IS_TEST_SERVER";
  public static final String ORDER_ID = "PB_ORDER_ID";
  /**
   * Never null: the initializer, the no-argument constructor and setBundleData all leave a map in
   * place, replacing null with an empty one.
   */
  private Map<String, String> bundleData = new HashMap<String, String>();
  private boolean isRetryPurchase = false;


  public PurchaseBundle(Map<String, String> bundleData) {
    this.setBundleData(bundleData);
  }

  public PurchaseBundle() {
    this.bundleData = new HashMap<String, String>();
  }

  /**
   * Stores the given map itself, not a copy, so later changes by the caller show up in this
   * bundle; null becomes a new empty map.
   */
  public void setBundleData(Map<String, String> bundleData) {
    this.bundleData = bundleData;

    if (this.bundleData == null) {
      this.bundleData = new HashMap<String, String>();
    }
  }

  public Map<String, String> getBundleData() {
    return bundleData;
  }

  public String toJson() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    Set<String> keySet = bundleData.keySet();
    for (String key : keySet) {
      jsonObject.put(key, bundleData.get(key));
    }
    return jsonObject.toString();
  }

  public JSONObject toJsonObject() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    Set<String> keySet = bundleData.keySet();
    for (String key : keySet) {
      jsonObject.put(key, bundleData.get(key));
    }
    return jsonObject;
  }

  /**
   * Every key of the top-level object is read with getString into a new map, so an object with no
   * keys gives an empty bundle.
   */
  public static PurchaseBundle fromJson(String json) throws JSONException {
    Map<String, String> bundleData = new HashMap<String, String>();
    JSONObject jsonObject = new JSONObject(json);
    Iterator<String> iterator = jsonObject.keys();
    while (iterator.hasNext()) {
      String key = iterator.next();
      bundleData.put(key, jsonObject.getString(key));
    }
    return new PurchaseBundle(bundleData);
  }

  public boolean isRetryPurchase() {
    return isRetryPurchase;
  }

  public void setRetryPurchase(boolean retryPurchase) {
    isRetryPurchase = retryPurchase;
  }

  @Override
  public String toString() {
    try {
      return "PurchaseBundle{" +
              "bundleData=" + toJson() +
              ", isRetryPurchase=" + isRetryPurchase +
              '}';
    } catch (JSONException e) {
      // If serializing fails, the exception message is printed in place of the map so toString
      // still returns a string.
      return "PurchaseBundle{" +
              "bundleData=" + e.getMessage() +
              ", isRetryPurchase=" + isRetryPurchase +
              '}';
    }
  }

  public String getBundleData(final String key) {
    return bundleData.get(key);
  }

  /**
   * The default is returned when the key is absent or mapped to null; an empty string is returned
   * as it is.
   */
  public String getBundleData(final String key, final String defaultValue) {
    String value = bundleData.get(key);
    if (value != null) {
      return value;
    }
    return defaultValue;
  }
}
