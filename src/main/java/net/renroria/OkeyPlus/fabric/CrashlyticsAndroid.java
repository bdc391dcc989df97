/*
 * Forwards the app's crash-reporting calls to Firebase. The user id, breadcrumb logs and caught
 * exceptions go to Crashlytics, and custom events go to Firebase Analytics. init must run before
 * any other method, because both clients stay null until it does.
 */
package net.renroria.OkeyPlus.fabric;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface;

public class CrashlyticsAndroid implements CrashlyticsInterface {

    private FirebaseCrashlytics crashlytics;
    private FirebaseAnalytics analytics;

    /**
     * Both clients are process-wide Firebase instances, and only the analytics client needs the
     * context.
     */
    public void init(Context context) {
        crashlytics = FirebaseCrashlytics.getInstance();
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void setUserIdentifier(String identifier) {
        crashlytics.setUserId(identifier);
    }

    @Override
    public void log(String message) {
        crashlytics.log(message);
    }

    @Override
    public void logException(Throwable exception) {
        crashlytics.recordException(exception);
    }

    @Override
    public void logCustomEvent(String eventName, Map<String, String> attributes) {
        // Each attribute becomes a string parameter of the event, so {"mode": "ranked"} logs the
        // event with one parameter named mode.
        Bundle parameters = new Bundle();
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            parameters.putString(entry.getKey(), entry.getValue());
        }
        analytics.logEvent(eventName, parameters);
    }
}
