package net.renroria.mobile.android.facebook.events;

/**
 * Posted by AndroidFacebook when a login ends in an error or grants an unexpected permission set.
 * It extends FacebookErrorEvent, so subscribers of the general error event receive it as well.
 */
public class FacebookAuthenticationError extends FacebookErrorEvent {

    private static final String AUTHENTICATION_ERROR_MESSAGE = "Facebook authentication error";

    /**
     * No user action message and no request belong to a login error, so both ids are 0.
     */
    public FacebookAuthenticationError() {
        super(AUTHENTICATION_ERROR_MESSAGE, 0, 0);
    }
}
