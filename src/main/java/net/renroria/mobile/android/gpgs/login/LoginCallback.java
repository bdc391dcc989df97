/*
 * Sign-in result: the player id, or an error type with a message.
 */
package net.renroria.mobile.android.gpgs.login;

public interface LoginCallback {

    enum ErrorType {
        SignInFailed, Other
    }

    void onSuccess(String playerId);

    void onError(ErrorType errorType, String message);
}
