package net.renroria.mobile.android.gdpr.pin;

/**
 * Gives the player's privacy PIN, which the GDPR and CCPA pages pass on to the privacy portal.
 */
public interface GDPRPinInterface {

  /**
   * Exactly one of the two methods is called for each get.
   */
  interface PinCallback {
    void onPinReceived(String pin);

    void onPinIssue();
  }

  void get(String pinServiceUrl, String appId, String zid, String authToken, PinCallback callback);

  /**
   * Drops a PIN kept from an earlier get, so the next get asks the service again.
   */
  void reset();
}
