/*
 * Wraps a profile lookup: success holds a FacebookUser, and failure holds a Graph error or an
 * exception, set through setError or by direct assignment.
 */
package net.renroria.mobile.android.facebook.provider.response;

import com.facebook.FacebookRequestError;

import net.renroria.mobile.android.facebook.model.FacebookUser;

public class ProfileDataResponse extends AbstractFacebookResponse {
    /**
     * Stays null on any failed response, so check isSuccessful before reading it.
     */
    private FacebookUser facebookUser;

    public static ProfileDataResponse success(FacebookUser facebookUser) {
        ProfileDataResponse response = new ProfileDataResponse();
        response.facebookUser = facebookUser;
        return response;
    }

    public static ProfileDataResponse fail(FacebookRequestError error) {
        ProfileDataResponse response = new ProfileDataResponse();
        response.setError(error);
        return response;
    }

    public static ProfileDataResponse fail(Exception exception) {
        ProfileDataResponse response = new ProfileDataResponse();
        response.exception = exception;
        return response;
    }

    public FacebookUser getFacebookUser() {
        return facebookUser;
    }
}
