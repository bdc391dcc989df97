// Stand-in for the Play Store's purchase screen (not served). Without a test having set
// StandInBillingService.paid it finishes at once as cancelled by the user.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started through the BUY_INTENT PendingIntent of StandInBillingService. Finishes with
 * RESULT_CANCELED and RESPONSE_CODE 1 (user cancelled), or, when paid, with RESULT_OK, RESPONSE_CODE
 * 0, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE.
 */
public class StandInBuyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String purchase = StandInBillingService.completePurchase(request.getStringExtra(StandInBillingService.EXTRA_PACKAGE_NAME),
                request.getStringExtra(StandInBillingService.EXTRA_SKU), request.getStringExtra(StandInBillingService.EXTRA_TYPE),
                request.getStringExtra(StandInBillingService.EXTRA_DEVELOPER_PAYLOAD));
        Intent result = new Intent();
        if (purchase == null) {
            result.putExtra("RESPONSE_CODE", StandInBillingService.RESULT_USER_CANCELED);
            setResult(RESULT_CANCELED, result);
        } else {
            result.putExtra("RESPONSE_CODE", StandInBillingService.RESULT_OK);
            result.putExtra("INAPP_PURCHASE_DATA", purchase);
            result.putExtra("INAPP_DATA_SIGNATURE", StandInBillingService.UNSIGNED);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
