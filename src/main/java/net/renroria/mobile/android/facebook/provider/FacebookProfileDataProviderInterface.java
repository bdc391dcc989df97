package net.renroria.mobile.android.facebook.provider;

import com.facebook.AccessToken;

import net.renroria.mobile.android.facebook.provider.response.ProfileDataResponse;

/**
 * Fetches the session user's own profile. Implementations may block, so callers run it off the
 * main thread.
 */
public interface FacebookProfileDataProviderInterface {

    ProfileDataResponse getMyProfileData(AccessToken facebookSession);
}
