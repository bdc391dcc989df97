// Stand-in for the Facebook SDK's GraphResponse (not served); called members only.
package com.facebook;

import org.json.JSONObject;

/**
 * Answer to a GraphRequest: a JSON object, or an error and no object.
 */
public class GraphResponse {

    private final GraphRequest request;
    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    GraphResponse(GraphRequest request, JSONObject jsonObject, FacebookRequestError error) {
        this.request = request;
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public GraphRequest getRequest() {
        return request;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public String getRawResponse() {
        return jsonObject != null ? jsonObject.toString() : null;
    }
}
