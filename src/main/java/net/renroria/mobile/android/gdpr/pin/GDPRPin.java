package net.renroria.mobile.android.gdpr.pin;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the pin service for the player's PIN and keeps it until reset, so the GDPR and CCPA pages
 * share one request. The request is a POST of {"appId":…,"zid":…} to
 * pinServiceUrl?access_token=<authToken>; a 200 answer of {"pin":"…"} carries the PIN.
 */
public class GDPRPin implements GDPRPinInterface {
  private static final String LOG_FORMAT = "GDPR PIN, %s";

  private final HttpRequestInterface http;
  private final Logger log;
  private volatile String pin;

  public GDPRPin(HttpRequestInterface http, Logger log) {
    this.http = http;
    this.log = log;
  }

  @Override
  public void get(String pinServiceUrl, String appId, String zid, String authToken, final PinCallback callback) {
    final String cachedPin = pin;
    if (cachedPin != null) {
      log("cached pin used");
      callback.onPinReceived(cachedPin);
      return;
    }

    JSONObject content = new JSONObject();
    try {
      content.put("appId", appId);
      content.put("zid", zid);
    } catch (JSONException e) {
      // not expected
    }

    // Like the EOS request, the token travels in the query string and the usual mandatory
    // headers and parameters are left out.
    HttpRequest pinRequest = new HttpPostRequest.HttpPostRequestBuilder(String.format("%s?access_token=%s", pinServiceUrl, authToken))
            .mediaType(HttpPostRequest.JSON_MEDIA)
            .content(content.toString())
            .ignoreMandatoryHeaders()
            .ignoreMandatoryParameters()
            .build();

    http.send(pinRequest, new HttpRequestInterface.HttpRequestListener() {
      @Override
      public void onHttpResponse(HttpRequest request, int statusCode, String responseText) {
        String receivedPin = null;
        if (statusCode == HttpRequestInterface.HTTP_SUCCESS) {
          try {
            receivedPin = JsonUtil.getString(new JSONObject(responseText), "pin", null);
          } catch (JSONException e) {
            log("pin response parse error : " + e.getMessage());
          }
        }

        if (receivedPin == null || receivedPin.isEmpty()) {
          log("pin couldn't be retrieved, statusCode : " + statusCode);
          callback.onPinIssue();
        } else {
          pin = receivedPin;
          callback.onPinReceived(receivedPin);
        }
      }

      @Override
      public void onHttpFailure(HttpRequest request, Throwable throwable) {
        log("pin request failed : " + throwable.getMessage());
        callback.onPinIssue();
      }
    });
  }

  @Override
  public void reset() {
    pin = null;
  }

  private void log(String message) {
    log.d(String.format(LOG_FORMAT, message));
  }
}
