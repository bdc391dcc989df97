/*
 * Loads the signed-in user's own profile with one blocking "me" Graph request that asks for the
 * fields in DEFAULT_USER_FIELDS. The result is wrapped in a ProfileDataResponse. A Graph error
 * becomes a failed response; otherwise the raw JSON object goes straight into a FacebookUser.
 */
package net.renroria.mobile.android.facebook.provider;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import net.renroria.mobile.android.facebook.model.FacebookUser;
import net.renroria.mobile.android.facebook.provider.response.ProfileDataResponse;

public class AndroidFacebookProfileDataProvider implements FacebookProfileDataProviderInterface {

    /**
     * Comma-separated list passed as the Graph "fields" parameter.
     */
    public static final String DEFAULT_USER_FIELDS = "id,name,first_name,middle_name,last_name,link,email";

    @Override
    public ProfileDataResponse getMyProfileData(AccessToken facebookSession) {
        final GraphRequest graphRequest = prepareUserGraphRequest(facebookSession);
        final GraphResponse response = graphRequest.executeAndWait();
        if (response.getError() != null){
            return ProfileDataResponse.fail(response.getError());
        } else {
            // There is no try/catch here, so if the FacebookUser constructor throws, the exception
            // propagates to the caller instead of becoming a failed response.
            FacebookUser facebookUser = new FacebookUser(response.getJSONObject());
            return ProfileDataResponse.success(facebookUser);
        }
    }

    private GraphRequest prepareUserGraphRequest(AccessToken facebookSession) {
        final GraphRequest request = GraphRequest.newMeRequest(facebookSession, null);
        final Bundle bundle = request.getParameters();
        bundle.putString("fields", DEFAULT_USER_FIELDS);
        return request;
    }
}
