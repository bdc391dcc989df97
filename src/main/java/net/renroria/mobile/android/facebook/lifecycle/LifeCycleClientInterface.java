/*
 * Declares the Facebook SDK login and session operations behind a single type, so a real client
 * (AndroidLifeCycleClient) or a test client (DummyLifeCycleClient) can be swapped in.
 * Implementations report login outcomes through the callback passed to initialize.
 */
package net.renroria.mobile.android.facebook.lifecycle;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;
import java.util.Set;

public interface LifeCycleClientInterface {

    /**
     * Must be called before the other methods, which rely on the stored activity and callback.
     */
    void initialize(Activity activity, FacebookCallback<LoginResult> loginCallback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setApplicationId(String appId);

    AccessToken getAccessToken();

    void authenticateReadPermissions(List<String> readPermissions);

    void reauthorize();

    void logOut();

    Set<String> getActiveSessionPermissions();
}
