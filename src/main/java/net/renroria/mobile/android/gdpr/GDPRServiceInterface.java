package net.renroria.mobile.android.gdpr;

import net.renroria.mobile.android.gdpr.model.GDPRData;

/**
 * GDPR pages of the game. authenticated hands over the player's data after a login; the other
 * calls show a page for that player.
 */
public interface GDPRServiceInterface {

  void setLanguage(String language);

  void authenticated(GDPRData gdprData);

  void dataRequested();

  void dataRequestedForBannedUser();

  void suspended();

  void toBeDeleted();
}
