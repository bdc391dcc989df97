/*
 * Implementation with no Activity: opening the page does nothing, and every campaign check reports
 * offline through the callback.
 */
package net.renroria.mobile.android.pepsi;

import android.app.Activity;

public class PepsiDesktop implements PepsiInterface {
    @Override
    public void initialize(Activity activity) {
    }

    @Override
    public void openPepsiActivity(String url, String userId) {
        // no-op
    }

    @Override
    public void checkPepsi(String s, OnCheckPepsiCallback callback) {
        callback.onResult(false);
    }
}
