// Stand-in for the Facebook SDK's WebDialog (not served); called members only.
package com.facebook.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;

/**
 * A dialog that shows nothing: show() completes it at once as if the user had sent it. For
 * "apprequests" the result holds a new "request" id and the receivers of the "to" parameter
 * (comma-separated) as "to[0]", "to[1]", …
 */
public class WebDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private static int requestCount;

    private final Bundle parameters;
    private final OnCompleteListener listener;

    private WebDialog(Bundle parameters, OnCompleteListener listener) {
        this.parameters = parameters;
        this.listener = listener;
    }

    public void setOwnerActivity(Activity activity) {
    }

    public void show() {
        Bundle values = new Bundle();
        values.putString("request", "stand-in-request-" + nextRequestNumber());
        String to = parameters.getString("to");
        if (to != null && !to.isEmpty()) {
            String[] receivers = to.split(",");
            for (int i = 0; i < receivers.length; i++) {
                values.putString("to[" + i + "]", receivers[i]);
            }
        }
        if (listener != null) {
            listener.onComplete(values, null);
        }
    }

    private static synchronized int nextRequestNumber() {
        return ++requestCount;
    }

    public static class Builder {
        private final Bundle parameters;
        private OnCompleteListener listener;

        public Builder(Context context, String action, Bundle parameters) {
            this.parameters = parameters != null ? parameters : new Bundle();
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(parameters, listener);
        }
    }
}
