/*
 * Event for a failed login, holding a flag for whether the failure was a sign-in error and a
 * free-text reason.
 */
package net.renroria.mobile.android.googleplus.events;

public class GooglePlusLoginFailedEvent {

    private boolean hasSignInError;
    private String reason;

    public GooglePlusLoginFailedEvent(boolean hasSignInError, String reason) {
        this.hasSignInError = hasSignInError;
        this.reason = reason;
    }

    public boolean hasSignInError() {
        return hasSignInError;
    }

    public String getReason() {
        return reason;
    }
}
