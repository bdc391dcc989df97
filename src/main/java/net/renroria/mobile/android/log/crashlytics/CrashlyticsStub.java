/*
 * Implements the crash-reporting interface with empty methods, so callers can report
 * unconditionally when no real reporter is set.
 */
package net.renroria.mobile.android.log.crashlytics;

import java.util.Map;

public class CrashlyticsStub implements CrashlyticsInterface {

    @Override
    public void logException(Throwable throwable) {

    }

    @Override
    public void setUserIdentifier(String userIdentifier) {
    }

    @Override
    public void log(String logStr) {
    }

    @Override
    public void logCustomEvent(String eventName, Map<String, String> keyValuePairs) {

    }
}
