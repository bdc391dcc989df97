package net.renroria.mobile.android.facebook.lifecycle;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DummyLifeCycleClient implements LifeCycleClientInterface {

    private AccessToken accessToken;
    private FacebookCallback<LoginResult> facebookCallback;

    @Override
    public void initialize(Activity activity, final FacebookCallback<LoginResult> facebookCallback) {
        this.facebookCallback = facebookCallback;
        // The token is built from fixed test strings, with nulls for the remaining constructor
        // arguments.
        accessToken = new AccessToken("unitTestAccessToken", "appId", "userId", null, null, null,null,null, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void setApplicationId(String appId) {

    }

    @Override
    public AccessToken getAccessToken() {
        return accessToken;
    }

    @Override
    public void authenticateReadPermissions(List<String> readPermissions) {
        // The permissions that were asked for become the granted set, and the denied set is empty.
        facebookCallback.onSuccess(new LoginResult(accessToken, new HashSet<>(readPermissions), new HashSet<String>()));
    }

    @Override
    public void reauthorize() {
        // Passes null as the granted set.
        facebookCallback.onSuccess(new LoginResult(accessToken, null, new HashSet<String>()));
    }

    @Override
    public void logOut() {
        // Later LoginResults built here will carry a null token until initialize runs again.
        accessToken = null;
    }

    @Override
    public Set<String> getActiveSessionPermissions() {
        return Collections.emptySet();
    }
}
