/*
 * Verifies Amazon store purchases by reusing the shared POST flow of AbstractPurchaseVerifier,
 * tagging the request with platform "amazon" and adding the buyer's market user ID.
 */
package net.renroria.mobile.android.inappbilling.verify;

import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;

public class AmazonPurchaseVerifier extends AbstractPurchaseVerifier {
  public AmazonPurchaseVerifier(final String productionUrl, final String testUrl, final HttpRequestInterface httpRequestInterface, final Logger logger) {
    super(productionUrl, testUrl, httpRequestInterface, logger);
  }

  @Override
  protected void addMarketSpecificParameters(HttpPostRequest.HttpPostRequestBuilder builder, PurchaseSuccessEvent purchaseSuccessEvent) {
    // Sent as "amazon_user_id" alongside the common uid, payment_key and retry parameters.
    builder.addParameter("amazon_user_id", purchaseSuccessEvent.getMarketUserId());
  }

  @Override
  protected String getPlatform() {
    return "amazon";
  }
}
