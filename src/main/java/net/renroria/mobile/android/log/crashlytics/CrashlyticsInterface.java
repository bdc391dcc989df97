package net.renroria.mobile.android.log.crashlytics;

import java.util.Map;

/**
 * Crash reporting: CrashlyticsAndroid sends to Firebase, CrashlyticsStub drops everything.
 */
public interface CrashlyticsInterface {

    void logException(Throwable throwable);

    void setUserIdentifier(String userIdentifier);

    void log(String logStr);

    void logCustomEvent(String eventName, Map<String, String> keyValuePairs);
}
