/*
 * Connects an Android activity to the Facebook SDK's LoginManager. initialize keeps the activity
 * and makes sure the SDK is set up before the login callback is registered. The activity's
 * onActivityResult must then be forwarded here, so that login results reach that callback. Tokens
 * and permissions are read from the SDK's current access token, not from this object. Login calls
 * need initialize to have run, because they use the stored activity.
 */
package net.renroria.mobile.android.facebook.lifecycle;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.renroria.mobile.android.log.Logger;

public class AndroidLifeCycleClient implements LifeCycleClientInterface {

    private Logger log;
    private CallbackManager callbackManager;
    private Activity activity;

    public AndroidLifeCycleClient(Logger logger) {
        log = logger;
    }

    @Override
    public void initialize(Activity activity, final FacebookCallback<LoginResult> facebookCallback) {
        this.activity = activity;

        // If the SDK is not set up yet, registration waits for the SDK's init callback.
        // callbackManager stays null until that callback fires.
        if (FacebookSdk.isInitialized()) {
            log.d("Facebook SDK already initialized, bind lifecycle callbacks!");
            bindCallbacks(facebookCallback);
        }
        else {
            log.d("Facebook SDK needs to be initialized!");
            FacebookSdk.sdkInitialize(activity, new FacebookSdk.InitializeCallback() {
                @Override
                public void onInitialized() {
                    log.d("Facebook SDK initialized, time to bind callbacks!");
                    bindCallbacks(facebookCallback);
                }
            });
        }
    }

    private void bindCallbacks(FacebookCallback<LoginResult> facebookCallback) {
        // A new CallbackManager is made on every bind. Only the newest one receives activity
        // results, through onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must follow initialize and completed binding. Until then callbackManager is null and
        // this call throws NullPointerException.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public AccessToken getAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    @Override
    public void authenticateReadPermissions(List<String> readPermissions) {
        LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions);
    }

    @Override
    public void reauthorize() {
        LoginManager.getInstance().reauthorizeDataAccess(activity);
    }

    @Override
    public void setApplicationId(String appId) {
        FacebookSdk.setApplicationId(appId);
    }

    @Override
    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public Set<String> getActiveSessionPermissions() {
        // With no current token this returns an empty set, never null.
        if (AccessToken.getCurrentAccessToken() != null) {
            return AccessToken.getCurrentAccessToken().getPermissions();
        }
        return Collections.emptySet();
    }

}
