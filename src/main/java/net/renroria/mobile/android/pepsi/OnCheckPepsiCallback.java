package net.renroria.mobile.android.pepsi;

public interface OnCheckPepsiCallback {

    /**
     * @param online whether the campaign is online
     */
    void onResult(boolean online);
}
