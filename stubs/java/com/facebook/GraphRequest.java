// Stand-in for the Facebook SDK's GraphRequest (not served); called members only.
package com.facebook;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Graph requests answered from memory; nothing goes to the network. "me" gives the user,
 * "me/friends" gives {"data":[friends]}, any other path (scores, achievements, app requests)
 * {"data":[]} or what setAnswer gave it. Without a valid token every request answers with an
 * error. The user is fixed; the friends (none by default) can be replaced with setFriends.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final JSONObject user = defaultUser();
    private static volatile JSONArray friends = new JSONArray();
    private static final Map<String, JSONObject> answers = new ConcurrentHashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this(accessToken, graphPath, parameters, httpMethod, null);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, Callback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, callback);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, Callback callback) {
        return new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET, callback);
    }

    /** The friends "me/friends" answers with, each shaped like the user. */
    public static void setFriends(JSONArray myFriends) {
        friends = myFriends;
    }

    /** The answer for another graph path, e.g. "<id>/scores"; null forgets it. */
    public static void setAnswer(String path, JSONObject answer) {
        if (answer == null) {
            answers.remove(path);
        } else {
            answers.put(path, answer);
        }
    }

    public Bundle getParameters() {
        return parameters;
    }

    public GraphResponse executeAndWait() {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(this, null, new FacebookRequestError("An active access token must be used to query information."));
        }
        JSONObject answer = new JSONObject();
        try {
            if ("me".equals(graphPath)) {
                answer = new JSONObject(user.toString());
            } else if ("me/friends".equals(graphPath)) {
                answer.put("data", new JSONArray(friends.toString()));
            } else if (answers.containsKey(graphPath)) {
                answer = new JSONObject(answers.get(graphPath).toString());
            } else {
                answer.put("data", new JSONArray());
            }
        } catch (JSONException e) {
            return new GraphResponse(this, null, new FacebookRequestError(e.getMessage()));
        }
        return new GraphResponse(this, answer, null);
    }

    /** Answers at once on the calling thread. */
    public void executeAsync() {
        GraphResponse response = executeAndWait();
        if (callback != null) {
            callback.onCompleted(response);
        }
    }

    private static JSONObject defaultUser() {
        try {
            return new JSONObject()
                    .put("id", "100000000000001")
                    .put("name", "Test User")
                    .put("first_name", "Test")
                    .put("last_name", "User")
                    .put("email", "test.user@example.com");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
