/*
 * Verifies Google Play purchases by reusing the shared POST flow of AbstractPurchaseVerifier,
 * tagging the request with platform "android" and adding the purchase JSON.
 */
package net.renroria.mobile.android.inappbilling.verify;

import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;

public class GooglePlayPurchaseVerifier extends AbstractPurchaseVerifier {
  public GooglePlayPurchaseVerifier(final String productionUrl, final String testUrl, final HttpRequestInterface httpRequestInterface, final Logger logger) {
    super(productionUrl, testUrl, httpRequestInterface, logger);
  }

  @Override
  protected void addMarketSpecificParameters(HttpPostRequest.HttpPostRequestBuilder builder, PurchaseSuccessEvent purchaseSuccessEvent) {
    // The purchase JSON goes in the "json" parameter, next to the signature that the base class
    // sends as "payment_key".
    builder.addParameter("json", purchaseSuccessEvent.getJson());
  }

  @Override
  protected String getPlatform() {
    return "android";
  }
}
