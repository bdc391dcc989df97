/*
 * Runs the GDPR flow on Android. authenticated stores the user's GDPRData, and each later request
 * opens the GDPR screen, fetches a PIN from the pin service where the page needs one, and then
 * asks the view to show the matching page in the current language. The PIN arrives through a
 * callback, and a failed fetch still shows the page, with an empty PIN.
 */
package net.renroria.mobile.android.gdpr;

import android.content.Context;

import net.renroria.mobile.android.gdpr.model.GDPRData;
import net.renroria.mobile.android.gdpr.pin.GDPRPinInterface;
import net.renroria.mobile.android.gdpr.view.GDPRView;
import net.renroria.mobile.android.gdpr.view.GDPRViewInterface;

public class GDPRService implements GDPRServiceInterface {

  private GDPRPinInterface gdprPin;
  private GDPRData gdprData;
  private GDPRViewInterface gdprView;
  /**
   * Used until setLanguage replaces it.
   */
  private String language = "EN";

  public GDPRService(GDPRPinInterface gdprPin, GDPRViewInterface gdprView) {
    this.gdprPin = gdprPin;
    this.gdprView = gdprView;
  }

  /**
   * The view passed to the constructor must be a GDPRView here, or the cast fails.
   */
  public void initialize(Context context){
    ((GDPRView)gdprView).initialize(context);
  }

  @Override
  public void setLanguage(String language) {
    this.language = language;
  }

  @Override
  public void authenticated(final GDPRData gdprData) {
    // Every later request reads fields of this stored data, so this must run before them.
    this.gdprData = gdprData;
    gdprPin.reset();
  }

  @Override
  public void dataRequested() {
    // The GDPR screen is started before the PIN request, whose answer comes back through the
    // callback below.
    gdprView.start();
    gdprPin.get(gdprData.pinServiceUrl, gdprData.appId, gdprData.meldelixId, gdprData.authToken, new GDPRPinInterface.PinCallback() {
      @Override
      public void onPinReceived(String pin) {
        gdprView.showDataRequestUI(gdprData, pin, language);
      }

      @Override
      public void onPinIssue() {
        gdprView.showDataRequestUI(gdprData, "", language);
      }
    });
  }

  @Override
  public void dataRequestedForBannedUser() {
    gdprView.start();
    gdprPin.get(gdprData.pinServiceUrl, gdprData.appId, gdprData.meldelixId, gdprData.authToken, new GDPRPinInterface.PinCallback() {
      @Override
      public void onPinReceived(String pin) {
        gdprView.showDataRequestUIForBannedUser(gdprData, pin, language);
      }

      @Override
      public void onPinIssue() {
        gdprView.showDataRequestUIForBannedUser(gdprData, "", language);
      }
    });
  }

  @Override
  public void suspended() {
    // The suspended page needs no PIN, so the view is asked for it straight away.
    gdprView.start();
    gdprView.showSuspendedUI(gdprData, language);
  }

  @Override
  public void toBeDeleted() {
    gdprView.start();
    gdprPin.get(gdprData.pinServiceUrl, gdprData.appId, gdprData.meldelixId, gdprData.authToken, new GDPRPinInterface.PinCallback() {
      @Override
      public void onPinReceived(String pin) {
        gdprView.showToBeDeletedUI(gdprData, pin, language);
      }

      @Override
      public void onPinIssue() {
        gdprView.showToBeDeletedUI(gdprData, "", language);
      }
    });
  }


}
