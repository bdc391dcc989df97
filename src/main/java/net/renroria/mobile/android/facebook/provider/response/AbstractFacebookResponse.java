/*
 * Base for result objects: success is defined solely by exception being null. A Graph error is
 * always stored together with an exception so that rule holds. Subclasses set these
 * package-private fields from their static factories.
 */
package net.renroria.mobile.android.facebook.provider.response;

import com.facebook.FacebookRequestError;

abstract public class AbstractFacebookResponse {
    Exception exception;
    FacebookRequestError facebookRequestError;

    private static final String NO_ERROR = "NO_ERROR";

    /**
     * A response built only from a FacebookRequestError still counts as failed, because setError
     * always fills exception.
     */
    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public FacebookRequestError getError() { return facebookRequestError; }

    /**
     * Prefers the Graph error's text, then the exception's message, and otherwise returns
     * NO_ERROR.
     */
    public String getErrorMessage() {
        if (facebookRequestError != null) {
            return facebookRequestError.toString();
        } else if (exception != null) {
            return exception.getMessage();
        } else {
            return NO_ERROR;
        }
    }

    protected void setError(FacebookRequestError error) {
        facebookRequestError = error;
        exception =  facebookRequestError.getException();
        // Falls back to a RuntimeException when the Graph error carries no exception, which keeps
        // isSuccessful false.
        if (exception == null) {
            exception = new RuntimeException("There is no exception instance in facebook error");
        }
    }
}
