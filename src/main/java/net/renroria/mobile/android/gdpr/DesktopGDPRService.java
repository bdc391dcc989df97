/*
 * Desktop GDPR service in which every call, including authentication and each UI request, does
 * nothing.
 */
package net.renroria.mobile.android.gdpr;

import net.renroria.mobile.android.gdpr.model.GDPRData;

public class DesktopGDPRService implements GDPRServiceInterface {
  @Override
  public void setLanguage(String language) {

  }

  @Override
  public void authenticated(GDPRData gdprData) {

  }

  @Override
  public void dataRequested() {

  }

  @Override
  public void dataRequestedForBannedUser() {

  }

  @Override
  public void suspended() {

  }

  @Override
  public void toBeDeleted() {

  }
}
