/*
 * Marks a response that could not be recognised, and can carry the exception that caused it.
 */
package net.renroria.mobile.android.net.protocol;

import org.json.JSONObject;

public class UndefinedResponse extends Response {
    /**
     * Stays null when the no-argument constructor is used.
     */
    private Exception exception = null;

    public UndefinedResponse() {

    }

    public UndefinedResponse(Exception e) {
        this.exception = e;
    }

    @Override
    public void deserialize(JSONObject jsonObject) {
        // The JSON is ignored, and the inherited success flag is forced to false.
        success = false;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public int getType() {
        return Integer.MIN_VALUE;
    }
}
