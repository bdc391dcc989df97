package net.renroria.mobile.android.gpgs.login;

public class DummyGpgsLogin implements GpgsLoginInterface {

    private LoginCallback.ErrorType errorType;
    private String playerId;

    public DummyGpgsLogin() {
        playerId = "test-gpgs-playerId";
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setErrorType(LoginCallback.ErrorType errorType) {
        this.errorType = errorType;
    }

    @Override
    public void login(LoginCallback loginCallback) {
        // A null errorType means success, which is the default state. Once any error type is set,
        // every login fails with that type until it is set back to null.
        if (errorType == null) {
            loginCallback.onSuccess(playerId);
        } else {
            loginCallback.onError(errorType, "DummyGpgsLogin : login failed.");
        }
    }
}
