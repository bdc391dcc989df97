// Stand-in for Google Play services' common.api.ApiException (not served); called members only.
package com.google.android.gms.common.api;

/**
 * A failed sign-in or games call: a status code with its message, e.g. 4 (sign in required) or
 * 12501 (sign in cancelled).
 */
public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
