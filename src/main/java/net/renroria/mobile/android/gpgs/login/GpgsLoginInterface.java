package net.renroria.mobile.android.gpgs.login;

public interface GpgsLoginInterface {

    /**
     * Signs the player in; the callback gets the player id or an error.
     */
    void login(LoginCallback loginCallback);
}
