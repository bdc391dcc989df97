// Stand-in for Amazon GameCircle's AGResponseHandle (not served); called members only.
package com.amazon.ags.api;

/**
 * A response that is already there: setCallback hands it over at once.
 */
public class AGResponseHandle<T> {

    private final T response;

    public AGResponseHandle(T response) {
        this.response = response;
    }

    public void setCallback(AGResponseCallback<T> callback) {
        callback.onComplete(response);
    }
}
