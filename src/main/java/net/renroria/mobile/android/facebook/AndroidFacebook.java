/*
 * Wraps the Facebook Android SDK behind FacebookInterface and turns SDK login callbacks and data
 * provider calls into events posted on an Otto bus. initialize stores the activity, registers with
 * the bus and gives the lifecycle client a login callback. login then either starts SDK
 * authentication or, if the token is still valid, goes straight to the data fetch. The fetch runs
 * as Bolts tasks on the injected executor: the profile task fills the shared field me, then the
 * friends, achievements and score tasks run in parallel and are merged into me and myFriends
 * before a success event is posted. The remaining methods handle app request dialogs, picture
 * URLs, opening pages and SDK settings.
 */
package net.renroria.mobile.android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;

import bolts.Continuation;
import bolts.Task;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.internal.WebDialog;
import com.facebook.login.LoginResult;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import net.renroria.mobile.android.common.model.AchievementModel;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.facebook.events.FacebookAuthenticationError;
import net.renroria.mobile.android.facebook.events.FacebookFriendsRefreshEvent;
import net.renroria.mobile.android.facebook.events.FacebookInitializeCompleted;
import net.renroria.mobile.android.facebook.events.FacebookLoginFailureEvent;
import net.renroria.mobile.android.facebook.events.FacebookLoginSuccessEvent;
import net.renroria.mobile.android.facebook.events.FacebookOperationCancelledEvent;
import net.renroria.mobile.android.facebook.events.FacebookRequestResultEvent;
import net.renroria.mobile.android.facebook.lifecycle.AndroidLifeCycleClient;
import net.renroria.mobile.android.facebook.lifecycle.LifeCycleClientInterface;
import net.renroria.mobile.android.facebook.model.FacebookUser;
import net.renroria.mobile.android.facebook.provider.AndroidFacebookFriendDataProvider;
import net.renroria.mobile.android.facebook.provider.AndroidFacebookGameDataProvider;
import net.renroria.mobile.android.facebook.provider.AndroidFacebookProfileDataProvider;
import net.renroria.mobile.android.facebook.provider.FacebookFriendDataProviderInterface;
import net.renroria.mobile.android.facebook.provider.FacebookGameDataProviderInterface;
import net.renroria.mobile.android.facebook.provider.FacebookProfileDataProviderInterface;
import net.renroria.mobile.android.facebook.provider.response.AchievementsResponse;
import net.renroria.mobile.android.facebook.provider.response.InstalledFriendsResponse;
import net.renroria.mobile.android.facebook.provider.response.ProfileDataResponse;
import net.renroria.mobile.android.facebook.provider.response.ScoreResponse;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.util.TextUtils;

/**
 * The constructor is private, so instances come from the nested AndroidFacebookBuilder, which also
 * supplies the friend and game data providers that the constructor leaves null.
 */
public class AndroidFacebook implements FacebookInterface {

    /**
     * A mutable ArrayList built with double-brace initialisation; being static, it is shared by
     * every instance. login and requestMissingPermissions both request this list, and
     * setPermissions replaces its contents in place.
     */
    public static final List<String> LOGIN_PERMISSIONS = new ArrayList<String>() {{
        add(PermissionType.PUBLIC_PROFILE.toString());
        add(PermissionType.EMAIL.toString());
        add(PermissionType.USER_FRIENDS.toString());
    }};

    /**
     * The base host comes from a system property and falls back to the public Graph host. The five
     * placeholders are filled in order with user id, width, height, application id and client
     * token; the last two are joined by a pipe to form the access_token value.
     */
    private static final String FACEBOOK_PROFILE_PICTURE_URL_TEMPLATE = System.getProperty("okeyplus.facebook.graph", "https://graph.facebook.com") + "/%s/picture?width=%s&height=%s&access_token=%s|%s";

    /**
     * Same layout as the template above, with an extra breaking_change query parameter appended.
     */
    private static final String FACEBOOK_PROFILE_PICTURE_URL_TEMPLATE_DEBUG = System.getProperty("okeyplus.facebook.graph", "https://graph.facebook.com") + "/%s/picture?width=%s&height=%s&access_token=%s|%s&breaking_change=profile_picture";

    private final SessionLogger sessionLogger;
    private final Bus eventBus;
    private final Logger logger;
    private final TaskExecutorInterface taskExecutor;

    private LifeCycleClientInterface lifeCycleClient;

    private FacebookFriendDataProviderInterface friendsDataProvider;
    private FacebookGameDataProviderInterface gameDataProvider;
    private FacebookProfileDataProviderInterface profileDataProvider;

    /**
     * Stays null until a profile fetch succeeds; the score and achievement tasks read its user id,
     * and getMyUserId falls back to an empty string while it is null.
     */
    private FacebookUser me;
    /**
     * Starts as an empty immutable list so that events posted before friends load carry an empty
     * list rather than null; a successful friends fetch replaces it as a whole.
     */
    private List<FacebookUser> myFriends = Collections.emptyList();

    /**
     * Set only by initialize; dialogs, page opening and the UI-thread hops all go through it, so
     * those calls need initialize to have run first.
     */
    private Activity activity;

    private AndroidFacebook(Bus eventBus, Logger logger, TaskExecutorInterface taskExecutor, SessionLogger sessionLogger) {
        this.taskExecutor = taskExecutor;
        this.eventBus = eventBus;
        this.logger = logger;
        this.sessionLogger = sessionLogger;
        this.lifeCycleClient = new AndroidLifeCycleClient(logger);
        this.profileDataProvider = new AndroidFacebookProfileDataProvider();
    }

    /**
     * The activity is stored before the lifecycle client is initialised so that later callbacks
     * can use it. FacebookInitializeCompleted is posted synchronously, after bus registration and
     * client setup are done.
     */
    public void initialize(Activity activity) {
        log("Initializing facebook SDK...");
        log("FacebookSdk.getGraphApiVersion() : " + FacebookSdk.getGraphApiVersion());
        log("FacebookSdk.getSdkVersion() : " + FacebookSdk.getSdkVersion());
        this.activity = activity;
        eventBus.register(this);
        lifeCycleClient.initialize(activity, createFacebookCallback());
        eventBus.post(new FacebookInitializeCompleted());
    }

    /**
     * Routes the three SDK login outcomes to this instance: success goes to permission dispatch,
     * cancel posts a cancellation event, and error posts an authentication error event.
     */
    private FacebookCallback<LoginResult> createFacebookCallback() {
        return new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    onPermissionsGrantedSuccessfully(loginResult);
                }

                @Override
                public void onCancel() {
                    AndroidFacebook.this.onLoginCancel();
                }

                @Override
                public void onError(FacebookException exception) {
                    AndroidFacebook.this.onAuthenticationError(exception);
                }
            };
    }

    /**
     * The newly granted permissions decide the path. A fresh login runs the full profile-then-data
     * flow. A friends-only grant reruns just the friends, achievements and score fetch. Anything
     * else is reported as an authentication error.
     */
    private void onPermissionsGrantedSuccessfully(final LoginResult loginResult) {
        log("onPermissionsGrantedSuccessfully : " + loginResult.getRecentlyGrantedPermissions());
        switch (extractPermissionAction(loginResult.getRecentlyGrantedPermissions())) {
            case LOGIN:
                onLoginSuccess();
                break;
            case FRIENDS:
                onPermissionsRefreshed();
                break;
            case ERROR:
            default:
                onAuthenticationError(new Exception("Unexpected granted permissions : " + loginResult.getRecentlyGrantedPermissions()));
        }
    }

    /**
     * Order matters: public profile is checked first, so a set with both public profile and user
     * friends maps to LOGIN. A set with only the user friends string maps to FRIENDS, and an empty
     * set maps to ERROR.
     */
    static PermissionAction extractPermissionAction(Set<String> recentlyGrantedPermissions) {
        if (recentlyGrantedPermissions.contains(PermissionType.PUBLIC_PROFILE.toString())) {
            return PermissionAction.LOGIN;
        } else if (recentlyGrantedPermissions.contains(PermissionType.USER_FRIENDS.toString())) {
            return PermissionAction.FRIENDS;
        } else {
            return PermissionAction.ERROR;
        }
    }

    /**
     * createRemainingDataTasks already posts FacebookLoginSuccessEvent when its tasks finish; this
     * continuation then posts FacebookFriendsRefreshEvent with the merged friends list. It passes
     * no executor, so Bolts uses its default.
     */
    private void onPermissionsRefreshed() {
        final Task<Void> dataTasks = createRemainingDataTasks();
        dataTasks.continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                log("Friends retrieved!!!");
                eventBus.post(new FacebookFriendsRefreshEvent(myFriends));
                return null;
            }
        });
    }

    private void onLoginSuccess() {
        log("onLoginSuccess");
        startDataFetchFlow();
    }

    /**
     * A cancelled login only posts FacebookOperationCancelledEvent; no state on this instance is
     * changed.
     */
    private void onLoginCancel() {
        log("onLoginCancel");
        eventBus.post(new FacebookOperationCancelledEvent());
    }

    /**
     * The error is logged with its cause, but the posted FacebookAuthenticationError carries no
     * details.
     */
    private void onAuthenticationError(Exception exception) {
        logger.e("onAuthenticationError", exception);
        eventBus.post(new FacebookAuthenticationError());
    }

    /**
     * There are three paths. With no token, authentication starts with LOGIN_PERMISSIONS and the
     * result comes back through the SDK callback. With a token that passes both expiry checks,
     * data is fetched directly. Otherwise the lifecycle client reauthorizes.
     */
    @Override
    public void login() {
        AccessToken currentAccessToken = lifeCycleClient.getAccessToken();
        if (currentAccessToken == null) {
            log("Login flow started!!!");
            lifeCycleClient.authenticateReadPermissions(LOGIN_PERMISSIONS);
        } else {
            log("currentAccessToken.expiryDate : " + currentAccessToken.getExpires());
            log("currentAccessToken.isExpired() : " + currentAccessToken.isExpired());
            log("currentAccessToken.dataAccessExpiryDate : " + currentAccessToken.getDataAccessExpirationTime());
            log("currentAccessToken.isDataAccessExpired() : " + currentAccessToken.isDataAccessExpired());

            // The token is used only when both the token and its data access are unexpired; if
            // either has expired, the flow goes to reauthorization.
            if (!currentAccessToken.isDataAccessExpired() && !currentAccessToken.isExpired()) {
                log("startDataFetchFlow!!!");
                startDataFetchFlow();
            } else {
                log("reauthorize flow started!!!");
                lifeCycleClient.reauthorize();
            }
        }
    }

    /**
     * A failed response throws its own exception inside the callable, which faults the task;
     * processProfileDataFetchResult later reads that error.
     */
    private Task<FacebookUser> getMyProfileDataTask() {
        return Task.call(new Callable<FacebookUser>() {
            @Override
            public FacebookUser call() throws Exception {
                ProfileDataResponse profileDataResponse = profileDataProvider.getMyProfileData(lifeCycleClient.getAccessToken());
                if (!profileDataResponse.isSuccessful()) {
                    throw profileDataResponse.getException();
                }
                return profileDataResponse.getFacebookUser();
            }
        }, taskExecutor.getExecutorService());
    }

    /**
     * continueWithTask runs whatever the profile outcome is, applies it, and returns the same task
     * so that its success or failure passes down the chain. onSuccess then starts the remaining
     * data tasks only if the profile fetch succeeded, so a profile failure produces just the
     * FacebookLoginFailureEvent.
     */
    private void startDataFetchFlow() {
        log("Granted permissions : " + lifeCycleClient.getActiveSessionPermissions());
        Task<FacebookUser> myProfileDataTask = getMyProfileDataTask();
        myProfileDataTask.continueWithTask(
                new Continuation<FacebookUser, Task<FacebookUser>>() {
                    @Override
                    public Task<FacebookUser> then(Task<FacebookUser> task) throws Exception {
                        processProfileDataFetchResult(task);
                        return task;
                    }
                },
                taskExecutor.getExecutorService()
        ).onSuccess(new Continuation<FacebookUser, Task<Void>>() {
            @Override
            public Task<Void> then(Task<FacebookUser> task) throws Exception {
                return createRemainingDataTasks();
            }

        }, taskExecutor.getExecutorService());
    }

    /**
     * Uses the friends provider injected by the builder. A failed response is written to the
     * session log and then thrown, so the task faults and the merge step keeps the previous
     * friends list.
     */
    private Task<List<FacebookUser>> getInstalledFriendsTask() {
        return Task.call(new Callable<List<FacebookUser>>() {
            @Override
            public List<FacebookUser> call() throws Exception {
                InstalledFriendsResponse installedFriendsTaskResult = friendsDataProvider.getInstalledFriends(lifeCycleClient.getAccessToken());
                if (!installedFriendsTaskResult.isSuccessful()) {
                    String errorMessage = "Installed friends task error : " + installedFriendsTaskResult.getErrorMessage();
                    logError(installedFriendsTaskResult.getException(), errorMessage);
                    throw installedFriendsTaskResult.getException();
                }
                return installedFriendsTaskResult.getInstalledFriends();
            }
        }, taskExecutor.getExecutorService());
    }

    /**
     * Reads me.getUserId(), so this task depends on a profile fetch having set me first. A failure
     * is logged to the session log and thrown to fault the task.
     */
    private Task<Integer> getScoreTask() {
        return Task.call(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                ScoreResponse scoreResponse = gameDataProvider.getScore(lifeCycleClient.getAccessToken(), me.getUserId());
                if (!scoreResponse.isSuccessful()) {
                    String errorMessage = "Score task error : " + scoreResponse.getErrorMessage();
                    logError(scoreResponse.getException(), errorMessage);
                    throw scoreResponse.getException();
                }
                return scoreResponse.getScore();
            }
        }, taskExecutor.getExecutorService());
    }

    /**
     * Like the score task, this is keyed by me's user id; a failed response faults the task after
     * being logged.
     */
    private Task<List<AchievementModel>> getAchievementsTask() {
        return Task.call(new Callable<List<AchievementModel>>() {
            @Override
            public List<AchievementModel> call() throws Exception {
                AchievementsResponse achievementsResponse = gameDataProvider.getAchievements(lifeCycleClient.getAccessToken(), me.getUserId());
                if (!achievementsResponse.isSuccessful()) {
                    String errorMessage = "Achievement task error : " + achievementsResponse.getErrorMessage();
                    logError(achievementsResponse.getException(), errorMessage);
                    throw achievementsResponse.getException();
                }
                return achievementsResponse.getAchievements();
            }
        }, taskExecutor.getExecutorService());
    }

    /**
     * Each Task.call is submitted to the executor as soon as it is created, so the three fetches
     * run at the same time. whenAll finishes once all are done and is faulted if any one failed,
     * but continueWith runs either way. Each result is then merged on its own, and the success
     * event is posted even after partial failure, carrying whatever me and myFriends hold.
     */
    private Task<Void> createRemainingDataTasks() {
        List<Task<?>> tasks = new ArrayList<Task<?>>();
        final Task<List<FacebookUser>> installedFriendsTask = getInstalledFriendsTask();
        final Task<List<AchievementModel>> achievementsTask = getAchievementsTask();
        final Task<Integer> scoreTask = getScoreTask();
        tasks.add(installedFriendsTask);
        tasks.add(achievementsTask);
        tasks.add(scoreTask);
        return Task.whenAll(tasks).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                log("All data tasks completed!");
                processInstalledFriendsTaskResult(installedFriendsTask);
                processAchievementsTaskResult(achievementsTask);
                processScoreTaskResult(scoreTask);
                eventBus.post(new FacebookLoginSuccessEvent(me, myFriends));
                return null;
            }
        }, taskExecutor.getExecutorService());
    }

    /**
     * Only a successful task overwrites the score; on failure the score already on me is kept.
     */
    private void processScoreTaskResult(Task<Integer> scoreTask) {
        if (isTaskCompletedSuccessfully(scoreTask)) {
            me.setScore(scoreTask.getResult());
        }
    }

    /**
     * Achievements are replaced only on success; a failed fetch leaves the user's existing list
     * untouched.
     */
    private void processAchievementsTaskResult(Task<List<AchievementModel>> achievementsTask) {
        if (isTaskCompletedSuccessfully(achievementsTask)) {
            me.setAchievements(achievementsTask.getResult());
        }
    }

    /**
     * On error, the message is sent to the session log and a FacebookLoginFailureEvent is posted,
     * and me keeps its previous value. On success, me is replaced by the fetched user.
     */
    private void processProfileDataFetchResult(Task<FacebookUser> profileDataTask) {
        if (profileDataTask.getError() != null) {
            logError(profileDataTask.getError(), "Profile data fetch error : " + profileDataTask.getError().getMessage());
            handleFacebookLoginFailure(profileDataTask.getError().getMessage());
        } else {
            me = profileDataTask.getResult();
        }
    }

    /**
     * On failure the previous list is kept, which is the empty list if no fetch has succeeded yet.
     * The error branch only logs and does not touch the session log.
     */
    private void processInstalledFriendsTaskResult(Task<List<FacebookUser>> installedFriendsTask) {
        if (isTaskCompletedSuccessfully(installedFriendsTask)) {
            myFriends = installedFriendsTask.getResult();
            log("Friends retrieved : " + myFriends);
        } else if (installedFriendsTask.getError() != null) {
            logger.e("Installed friends couldn't be fetched", installedFriendsTask.getError());
        }
    }

    /**
     * A task counts as successful only when it has completed and recorded no error.
     */
    private static boolean isTaskCompletedSuccessfully(Task task) {
        return task.isCompleted() && (task.getError() == null);
    }

    /**
     * The account name is handed to the lifecycle client as its application id before the normal
     * login flow runs.
     */
    @Override
    public void login(String accountName) {
        lifeCycleClient.setApplicationId(accountName);
        login();
    }

    @Override
    public void logout() {
        lifeCycleClient.logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifeCycleClient.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the raw token string of the lifecycle client's current access token.
     */
    @Override
    public String getMyAccessToken() {
        return lifeCycleClient.getAccessToken().getToken();
    }

    private void handleFacebookLoginFailure(String message) {
        eventBus.post(new FacebookLoginFailureEvent(message));
    }

    @Override
    public String getMyUserId() {
        // Returns an empty string until the profile has loaded.
        return me != null ? me.getUserId() : "";
    }

    /**
     * Only token expiry is checked here; unlike login, data access expiry is not considered.
     */
    @Override
    public boolean isSessionValid() {
        AccessToken currentAccessToken = lifeCycleClient.getAccessToken();
        return currentAccessToken != null && !currentAccessToken.isExpired();
    }

    /**
     * frictionless is always set to "1", and "to" is added only when joining the ids gives a
     * non-null string. The dialog must be built and shown on the UI thread. With no requestCode in
     * the bundle, createRequestDialog reads Bundle's default of 0.
     */
    @Override
    public void sendApplicationRequest(List<String> userIds, String message, String title) {
        final Bundle parameters = new Bundle();
        parameters.putString("title", title);
        parameters.putString("message", message);
        parameters.putString("frictionless", "1");
        String listOfUsersStr = getListOfUsersAsString(userIds);
        if (listOfUsersStr != null) {
            parameters.putString("to", listOfUsersStr);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebDialog webDialog = createRequestDialog(parameters);
                webDialog.setOwnerActivity(activity);
                webDialog.show();
            }
        });
    }

    /**
     * Same as the overload above, except that the given requestCode is stored in the bundle and
     * copied onto the result event, so callers can match replies to requests.
     */
    @Override
    public void sendApplicationRequest(List<String> userIds, String message, String title, int requestCode) {
        final Bundle parameters = new Bundle();
        parameters.putString("title", title);
        parameters.putString("message", message);
        parameters.putInt("requestCode", requestCode);
        parameters.putString("frictionless", "1");
        String listOfUsersStr = getListOfUsersAsString(userIds);
        if (listOfUsersStr != null) {
            parameters.putString("to", listOfUsersStr);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebDialog webDialog = createRequestDialog(parameters);
                webDialog.setOwnerActivity(activity);
                webDialog.show();
            }
        });
    }

    /**
     * Joins the ids with commas; a null result leaves the recipient list out of the dialog
     * parameters.
     */
    private String getListOfUsersAsString(List<String> userIds) {
        return TextUtils.join(userIds,",");
    }

    /**
     * The request code is read once, outside the listener. The outcome is mapped as follows: an
     * exception gives ERROR with its message; a reply without a "request" id gives CANCELLED;
     * otherwise the result is SUCCESS with the request id and the recipient ids parsed from the
     * reply. Each result is tagged with the request code and posted on the bus.
     */
    private WebDialog createRequestDialog(Bundle parameters) {
        final int requestCode = parameters.getInt("requestCode");

        return new WebDialog.Builder(activity, "apprequests", parameters).setOnCompleteListener(
                new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle ret, final FacebookException e) {
                        FacebookRequestResultEvent result;
                        if (e != null) {
                            final String message = "FacebookRequest error : " + e.getMessage();
                            logError(e, message);
                            result = new FacebookRequestResultEvent(FacebookRequestResultEvent.ResultType.ERROR, e.getMessage(), null, null);
                        } else {
                            log("FacebookRequest success : " + ret);
                            final String requestId = ret.getString("request");
                            final List<String> friendUserIds = new ArrayList<String>();
                            if (requestId == null) {
                                result = new FacebookRequestResultEvent(FacebookRequestResultEvent.ResultType.CANCELLED, null, null, requestId);
                            } else {
                                parseFriendUserIDs(ret, friendUserIds);
                                result = new FacebookRequestResultEvent(FacebookRequestResultEvent.ResultType.SUCCESS, null, friendUserIds, requestId);
                            }
                        }
                        result.setRequestCode(requestCode);
                        eventBus.post(result);
                    }
                })
                .build();
    }

    /**
     * Sends a GET to the current user's apprequests path with the SDK's current token. When there
     * is no error, the request id and recipients are read back from the request's own parameter
     * bundle, not from the response body, and are then handled in the same way as in the dialog
     * listener.
     */
    private void sendGrapRequest(Bundle parameters) {

        final int requestCode = parameters.getInt("requestCode");
        String graphPath = "/" + getMyUserId() + "/apprequests";

        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                graphPath,
                parameters, HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        FacebookRequestResultEvent result;
                        final FacebookRequestError error = response.getError();
                        if (error != null) {
                            final String message = "FacebookRequest error : " + error.getErrorMessage();
                            logError(error.getException(), message);
                            result = new FacebookRequestResultEvent(FacebookRequestResultEvent.ResultType.ERROR, error.getErrorMessage(), null, null);
                        } else {
                            log("FacebookRequest success : " + response.getRawResponse());
                            final Bundle responseBundle = response.getRequest().getParameters();
                            final String requestId = responseBundle.getString("request");
                            final List<String> friendUserIds = new ArrayList<String>();
                            if (requestId == null) {
                                result = new FacebookRequestResultEvent(FacebookRequestResultEvent.ResultType.CANCELLED, null, null, requestId);
                            } else {
                                parseFriendUserIDs(responseBundle, friendUserIds);
                                result = new FacebookRequestResultEvent(FacebookRequestResultEvent.ResultType.SUCCESS, null, friendUserIds, requestId);
                            }
                        }
                        result.setRequestCode(requestCode);
                        eventBus.post(result);
                    }
                }
        ).executeAsync();
    }

    /**
     * Reads "to[0]", "to[1]" and so on until the first missing key. Empty values are skipped but
     * do not stop the loop. For example, to[0]="a", to[1]="", to[2]="b" gives [a, b], and the loop
     * stops after to[3] returns null.
     */
    private void parseFriendUserIDs(Bundle data, List<String> friendUserIds) {
        int index = 0;
        String to;
        do {
            to = data.getString("to[" + index + "]");
            if (!TextUtils.isNullOrEmpty(to)) {
                friendUserIds.add(to);
            }
            index++;
        } while (to != null);
    }

    @Override
    public FacebookUser getMe() {
        return me;
    }

    /**
     * The token part is the application id and client token from the SDK, not the user's token.
     * With user "123", width 100 and height 100, the path becomes
     * "/123/picture?width=100&height=100&access_token=" followed by appId|clientToken.
     */
    @Override
    public String getProfilePictureUrl(String userId, int width, int height) {
        return String.format(FACEBOOK_PROFILE_PICTURE_URL_TEMPLATE,
                userId,
                width,
                height,
                FacebookSdk.getApplicationId(),
                FacebookSdk.getClientToken());
    }

    @Override
    public Set<String> getActiveSessionPermissions() {
        return lifeCycleClient.getActiveSessionPermissions();
    }

    /**
     * Asks again for every login permission. New grants return through the SDK callback, and a
     * grant of only user friends takes the FRIENDS path.
     */
    @Override
    public void requestMissingPermissions() {
        log("requestMissingPermissions");
        lifeCycleClient.authenticateReadPermissions(LOGIN_PERMISSIONS);
    }

    /**
     * This setter is public and replaces the provider created in the constructor; the setters
     * below are package-private and are used by the builder.
     */
    public void setProfileDataProvider(FacebookProfileDataProviderInterface profileDataProvider) {
        this.profileDataProvider = profileDataProvider;
    }

    void setLifeCycleClient(LifeCycleClientInterface lifeCycleClientInterface) {
        this.lifeCycleClient = lifeCycleClientInterface;
    }

    void setFriendsDataProvider(FacebookFriendDataProviderInterface friendsDataProvider) {
        this.friendsDataProvider = friendsDataProvider;
    }

    void setGameDataProvider(FacebookGameDataProviderInterface gameDataProviderInterface) {
        this.gameDataProvider = gameDataProviderInterface;
    }

    private void log(String logString) {
        logger.d(logString);
    }

    private void log(String logString, Throwable throwable) {
        logger.e(logString, throwable);
    }

    /**
     * The message goes both to the session log and to the error log, together with its exception.
     */
    private void logError(Exception exception, String errorMessage) {
        sessionLogger.append(errorMessage);
        log(errorMessage, exception);
    }

    /**
     * Both flags start false and are passed to the game data provider when the instance is built.
     */
    public static class AndroidFacebookBuilder {
        boolean scoresEnabled;
        boolean achievementsEnabled;

        public AndroidFacebookBuilder() {
        }

        public AndroidFacebookBuilder enableScores() {
            scoresEnabled = true;
            return this;
        }

        public AndroidFacebookBuilder enableAchievements() {
            achievementsEnabled = true;
            return this;
        }

        /**
         * Each call builds a separate instance with new providers; only LOGIN_PERMISSIONS is
         * shared between them.
         */
        public AndroidFacebook build(Bus eventBus, Logger logger, TaskExecutorInterface taskExecutor,
                                     SessionLogger sessionLogger) {

            AndroidFacebook androidFacebook = new AndroidFacebook(eventBus, logger, taskExecutor, sessionLogger);

            AndroidFacebookFriendDataProvider friendsDataProvider = new AndroidFacebookFriendDataProvider(logger);
            AndroidFacebookGameDataProvider gameDataProvider = new AndroidFacebookGameDataProvider(logger, achievementsEnabled, scoresEnabled);

            androidFacebook.setFriendsDataProvider(friendsDataProvider);
            androidFacebook.setGameDataProvider(gameDataProvider);
            return androidFacebook;
        }
    }

    @Override
    public void openPage(String graphName) {
        // Default behaviour is to use Facebook inside the default browser
        Uri uri = Uri.parse("https://m.facebook.com/" + graphName);

        // Try to scheme the standard facebook app as a workaround if installed
        try {
            // If the package is not installed, this lookup throws; the empty catch then keeps the
            // browser URI. The app URI is used only when the installed app is enabled.
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            if (info.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=https://m.facebook.com/" + graphName);
            }
        } catch (Exception e) {
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * The static list is changed in place, so the new permissions apply to every instance and to
     * every later login or permission request.
     */
    @Override
    public void setPermissions(List<String> permissions) {
        LOGIN_PERMISSIONS.clear();
        LOGIN_PERMISSIONS.addAll(permissions);
    }

    /**
     * Sets the SDK-wide application id, which getProfilePictureUrl also reads.
     */
    @Override
    public void setAppId(String applicationId) {
        FacebookSdk.setApplicationId(applicationId);
    }

    @Override
    public void setClientToken(String clientToken) {
        FacebookSdk.setClientToken(clientToken);
    }

    /**
     * Expects text in the form "appId|clientToken", the same pairing used in the picture URL. The
     * pipe is escaped because split takes a regex; for example, "A|B" sets application id A and
     * client token B.
     */
    @Override
    public void setProfilePictureToken(String tokenText) {
        String[] split = tokenText.split("\\|");
        FacebookSdk.setApplicationId(split[0]);
        FacebookSdk.setClientToken(split[1]);
    }

    /**
     * Turns on the SDK data processing option "LDU" by calling the three-argument form with fixed
     * numeric values.
     */
    @Override
    public void enableLDU() {
        FacebookSdk.setDataProcessingOptions(new String[]{"LDU"}, 1, 1000);
    }

    /**
     * An empty option array clears the data processing options that enableLDU set.
     */
    @Override
    public void disableLDU() {
        FacebookSdk.setDataProcessingOptions(new String[]{});
    }
}
