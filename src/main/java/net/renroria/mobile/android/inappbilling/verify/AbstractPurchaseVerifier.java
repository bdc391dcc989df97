/*
 * Sends a purchase to a verification server by HTTP POST and reports the result through a
 * VerificationListener. verify builds the request from the PurchaseSuccessEvent and its
 * PurchaseBundle. It asks the subclass for the platform name and store-specific parameters, then
 * posts through the HttpRequestInterface, and the outcome arrives later in the request callback.
 * There the status code and the JSON "status" field choose between onVerificationSuccess,
 * onVerificationFailed and onError.
 */
package net.renroria.mobile.android.inappbilling.verify;

import java.net.HttpURLConnection;

import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

import org.json.JSONObject;

public abstract class AbstractPurchaseVerifier implements PurchaseVerifierInterface {
  /**
   * Values of the response's "status" field; VERIFICATION_ERROR is also the default kept when that
   * field cannot be read.
   */
  public static final String VERIFICATION_SUCCESS = "1";
  public static final String VERIFICATION_FAILED = "0";
  public static final String VERIFICATION_ERROR = "-1";
  private final HttpRequestInterface httpRequestInterface;
  private final Logger logger;
  private String productionUrl;
  private String testUrl;

  public AbstractPurchaseVerifier(final String productionUrl, final String testUrl,
                                  final HttpRequestInterface httpRequestInterface, final Logger logger) {
    this.productionUrl = productionUrl;
    this.testUrl = testUrl;
    this.httpRequestInterface = httpRequestInterface;
    this.logger = logger;
  }

  @Override
  public void verify(final PurchaseSuccessEvent purchaseSuccessEvent, final VerificationListener listener) {
    String uid = purchaseSuccessEvent.getPurchaseBundle().getBundleData(PurchaseBundle.USER_ID);
    String purchaseTestStatus = purchaseSuccessEvent.getPurchaseBundle().getBundleData(PurchaseBundle.IS_TEST_SERVER);
    // Only the exact string "1" selects the test URL; null, "0" or any other value sends the
    // request to the production URL.
    String urlToBeUsed = "1".equals(purchaseTestStatus) ? testUrl : productionUrl;

    HttpPostRequest.HttpPostRequestBuilder builder = new HttpPostRequest.HttpPostRequestBuilder(urlToBeUsed);
    builder.addParameter("platform", getPlatform());
    builder.addParameter("uid", uid);
    builder.addParameter("payment_key", purchaseSuccessEvent.getSignature());
    // The bundle's retry flag is sent as "1" or "0".
    builder.addParameter("retry", purchaseSuccessEvent.getPurchaseBundle().isRetryPurchase() ? "1" : "0");
    // Subclass parameters are added after the common ones and before build, so they go out in the
    // same request.
    addMarketSpecificParameters(builder, purchaseSuccessEvent);
    builder.enableLogging();
    builder.enablePurchaseSessionLogging();

    HttpPostRequest verificationRequest = builder.build();
    logger.d(verificationRequest.getUrl() + " parameters : " + verificationRequest.getContent().toString());

    httpRequestInterface.post(verificationRequest, new HttpRequestInterface.HttpRequestListener() {
      @Override
      public void onHttpResponse(HttpRequest httpRequest, int statusCode, String responseJson) {
        // Any code other than 200 is reported as an error and the body is not parsed.
        if (statusCode != HttpURLConnection.HTTP_OK) {
          listener.onError(new RuntimeException("Unexpected status code : " + statusCode), responseJson);
          return;
        }
        try {
          VerificationResponse verificationResponse = VerificationResponse.create(responseJson);
          if (verificationResponse.isSuccess()) {
            listener.onVerificationSuccess(responseJson);
          } else if (verificationResponse.isFailure()) {
            listener.onVerificationFailed(responseJson);
          } else {
            // Reached when status is neither "1" nor "0", which includes bodies that are not JSON
            // or lack "status", since create then keeps the default "-1".
            listener.onError(new RuntimeException(), responseJson);
          }
        } catch (Exception e) {
          AbstractPurchaseVerifier.this.logger.e("Verification error : ", e);
          listener.onError(e, responseJson);
        }
      }

      @Override
      public void onHttpFailure(HttpRequest httpRequest, Throwable throwable) {
        AbstractPurchaseVerifier.this.logger.e("Http request failed for verification.", throwable);
        // Transport failures carry an empty response string.
        listener.onError(throwable, "");
      }
    });
  }

  protected abstract void addMarketSpecificParameters(HttpPostRequest.HttpPostRequestBuilder builder, PurchaseSuccessEvent purchaseSuccessEvent);

  protected abstract String getPlatform();

  /**
   * Holds the parsed "status" and the optional "message" of a verification reply.
   */
  private static class VerificationResponse {
    public String status = VERIFICATION_ERROR;
    public String message;

    public boolean isSuccess() {
      return VERIFICATION_SUCCESS.equals(status);
    }

    public boolean isFailure() {
      return VERIFICATION_FAILED.equals(status);
    }

    /**
     * Parsing errors are swallowed: on malformed JSON or a missing "status" the returned object
     * keeps status "-1", so isSuccess and isFailure are both false.
     */
    public static VerificationResponse create(String json) {
      VerificationResponse verificationResponse = new VerificationResponse();
      try {
        JSONObject jsonObject = new JSONObject(json);
        verificationResponse.status = jsonObject.getString("status");
        if (jsonObject.has("message")) {
          verificationResponse.message = jsonObject.getString("message");
        }
      } catch (Exception e) {
        // NoOp
      }
      return verificationResponse;
    }
  }
}
