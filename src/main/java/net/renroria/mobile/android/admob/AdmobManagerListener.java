package net.renroria.mobile.android.admob;

/**
 * Receives what the rewarded video flow wants shown to the player.
 */
public interface AdmobManagerListener {

    void showWidget();

    void showLoadingWidget();

    void showPopupCompleted();

    void showPopupNotCompleted();

    void showPopupFailed();

    void showDailyLimitPopup();

    void adLoadFailed(int reason);
}
