/*
 * Turns GDPR requests into launches of GDPRActivity. Each show method packs the type code, PIN,
 * language, banned flag and the data, wrapped as ParcelableGDPRData, into an Intent. The activity
 * later calls the static prepareWebViewUrl to build the page address from those same values.
 * initialize must supply the Context before any launch.
 */
package net.renroria.mobile.android.gdpr.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.renroria.mobile.android.gdpr.model.GDPRData;
import net.renroria.mobile.android.gdpr.model.ParcelableGDPRData;
import net.renroria.mobile.android.gdpr.view.android.GDPRActivity;

public class GDPRView implements GDPRViewInterface {

  /**
   * Set by initialize; every Intent here is built and started with it.
   */
  private Context context;

  public void initialize(Context context) {
    this.context = context;
  }

  @Override
  public void showDataRequestUI(GDPRData gdprData, String pin, String language) {
    startActivityWithIntent(gdprData, pin, language, GDPR_DATA_REQUEST, false);
  }

  @Override
  public void showDataRequestUIForBannedUser(GDPRData gdprData, String pin, String language) {
    // Same page as a plain data request; only the banned flag differs, and it ends up as banned=1
    // in the URL.
    startActivityWithIntent(gdprData, pin, language, GDPR_DATA_REQUEST, true);
  }

  @Override
  public void showSuspendedUI(GDPRData gdprData, String language) {
    // Only type, data and language are sent, so the activity reads a null PIN and a false banned
    // flag, neither of which the suspended URL uses.
    Intent i = new Intent(context, GDPRActivity.class);
    i.putExtra(GDPRActivity.GDPR_TYPE, GDPR_SUSPENDED_REQUEST);
    Bundle bundle = new Bundle();
    ParcelableGDPRData parcelableGDPRData = new ParcelableGDPRData(gdprData);
    bundle.putParcelable(GDPRActivity.GDPR_DATA, parcelableGDPRData);
    i.putExtra(GDPRActivity.GDPR_DATA, bundle);
    i.putExtra(GDPRActivity.GDPR_LANGUAGE, language);
    context.startActivity(i);
  }

  @Override
  public void showToBeDeletedUI(GDPRData gdprData, String pin, String language) {
    startActivityWithIntent(gdprData, pin, language, GDPR_TO_BE_DELETED_REQUEST, false);
  }

  @Override
  public void start() {
    // Carries no extras, so if it reaches GDPRActivity's onNewIntent, the missing type reads as
    // GDPR_INVALID and the activity finishes.
    Intent i = new Intent(context, GDPRActivity.class);
    context.startActivity(i);
  }

  private void startActivityWithIntent(final GDPRData gdprData, final String pin, final String language, final int gdprType, final boolean bannedUser) {
    Intent i = new Intent(context, GDPRActivity.class);
    i.putExtra(GDPRActivity.GDPR_TYPE, gdprType);
    i.putExtra(GDPRActivity.GDPR_PIN, pin);
    i.putExtra(GDPRActivity.GDPR_LANGUAGE, language);
    i.putExtra(GDPRActivity.GDPR_BANNED_USER, bannedUser);

    // The data goes in its own Bundle under GDPR_DATA, and the activity unwraps it with that key
    // twice: once for the Bundle and once for the Parcelable.
    Bundle bundle = new Bundle();
    ParcelableGDPRData parcelableGDPRData = new ParcelableGDPRData(gdprData);
    bundle.putParcelable(GDPRActivity.GDPR_DATA, parcelableGDPRData);
    i.putExtra(GDPRActivity.GDPR_DATA, bundle);
    context.startActivity(i);
  }

  public static String prepareWebViewUrl(ParcelableGDPRData gdprData, int gdprType, String pin, String language, boolean bannedUser) {
    String webViewUrl;
    String dataRequestParameters;
    String toBeDeletedParameters;
    String suspendedParameters;

    webViewUrl = gdprData.data.popupUrl;
    // An unknown type matches no case and returns popupUrl unchanged.
    switch (gdprType) {
      case GDPR_DATA_REQUEST:
        // For example, popupUrl P, pin 1234, language EN and bannedUser false give P +
        // dataRequest.html?zid=<meldelixId>&pin=1234&appId=<appId>&gdprBaseUrl=<encoded
        // portal>&csUrl=<encoded cs>&language=EN&banned=0.
        webViewUrl += POPUP_DATA_REQUEST;
        // Only the two URL values are percent-encoded; the id, PIN, appId and language are
        // inserted as they are.
        dataRequestParameters = String.format(DATA_REQUEST_URL_PARAMETERS,
                gdprData.data.meldelixId,
                pin,
                gdprData.data.appId,
                encode(gdprData.data.gdprPortalUrl),
                encode(gdprData.data.csUrl),
                language,
                bannedUser ? "1" : "0");
        webViewUrl += dataRequestParameters;
        break;
      case GDPR_TO_BE_DELETED_REQUEST:
        webViewUrl += POPUP_TO_BE_DELETED;
        toBeDeletedParameters = String.format(TO_BE_DELETED_URL_PARAMETERS,
                gdprData.data.meldelixId,
                pin,
                gdprData.data.appId,
                encode(gdprData.data.gdprPortalUrl),
                language);
        webViewUrl += toBeDeletedParameters;
        break;
      case GDPR_SUSPENDED_REQUEST:
        webViewUrl += POPUP_SUSPENDED;
        suspendedParameters = String.format(SUSPENDED_URL_PARAMETERS,
                gdprData.data.meldelixId,
                encode(gdprData.data.csUrl),
                language);
        webViewUrl += suspendedParameters;
        break;
    }
    return webViewUrl;
  }

  private static String encode(String urlParameter) {
    try {
      // Java always supports UTF-8, so the fallback that returns the raw value is not expected to
      // run.
      return URLEncoder.encode(urlParameter, "utf-8");
    } catch (UnsupportedEncodingException e) {
      return urlParameter;
    }
  }

}
