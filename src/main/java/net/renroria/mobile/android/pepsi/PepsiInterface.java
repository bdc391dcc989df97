/*
 * Pepsi campaign feature: set up with an activity, open its page, check whether online.
 */
package net.renroria.mobile.android.pepsi;

import android.app.Activity;

public interface PepsiInterface {

    void initialize(Activity activity);

    void openPepsiActivity(String url, String userId);

    void checkPepsi(String checkCampaignUrl, OnCheckPepsiCallback callback);
}
