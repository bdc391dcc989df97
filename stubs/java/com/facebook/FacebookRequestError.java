// Stand-in for the Facebook SDK's FacebookRequestError (not served); called members only.
package com.facebook;

/**
 * The error of a failed graph request: a message and the exception that carries it.
 */
public final class FacebookRequestError {

    private final String errorMessage;
    private final FacebookException exception;

    public FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
        this.exception = new FacebookException(errorMessage);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public FacebookException getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "FacebookRequestError{errorMessage=" + errorMessage + "}";
    }
}
