/*
 * Describes which experiments to request and who is asking, and renders this as the JSON body of
 * an assignment request. Experiment names are collected with addExperiment, and toJsonObject emits
 * them as an assignments array together with the app, player and zid fields and the environment
 * value.
 */
package net.renroria.mobile.android.eos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EOSConfig {
    /**
     * Starts as the shared immutable empty list and is swapped for an ArrayList on the first add;
     * duplicate names are kept.
     */
    private List<String> experimentList = Collections.emptyList();
    public String authToken;
    private final String appId;
    private final String playerId;
    private final String zId;
    public Environment environment;

    public EOSConfig(String authToken, String appId, String playerId, String zId, Environment environment) {
        this.authToken = authToken;
        this.appId = appId;
        this.playerId = playerId;
        this.zId = zId;
        this.environment = environment;
    }

    public void addExperiment(String experimentName) {
        createListIfNecessary();
        this.experimentList.add(experimentName);
    }

    public void removeExperiment(String experimentName) {
        // Removing from the initial empty list finds nothing and changes nothing; otherwise only
        // the first matching entry is removed.
        this.experimentList.remove(experimentName);
    }

    private void createListIfNecessary() {
        if(this.experimentList.equals(Collections.emptyList())) {
            this.experimentList = new ArrayList<String>();
        }
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();

        // With no experiments the body is an empty object, with no app, player or environment
        // fields either.
        if(experimentList.isEmpty()) {
            return jsonObject; // no experiments requested
        }

        try {
            JSONArray assignments = new JSONArray();
            jsonObject.put("assignments",assignments);
            for(int i = 0; i < experimentList.size(); ++i) {
                JSONObject assignmentJson = new JSONObject();
                assignmentJson.put("experiment",experimentList.get(i));
                assignments.put(assignmentJson);
            }
            jsonObject.put("appId",this.appId);
            jsonObject.put("playerId",this.playerId);
            jsonObject.put("zid", this.zId);
            // Example: one experiment with Development produces assignments [{experiment: name}]
            // plus appId, playerId, zid and environment "development".
            jsonObject.put("environment", this.environment.getValue());
        } catch (JSONException e) {
            // not expected
        }
        return jsonObject;
    }

    public enum Environment {
        Production("production"),
        Development("development");

        private String value;

        Environment(String value) {
            this.value=value;
        }

        String getValue() {
            return value;
        }
    }
}
