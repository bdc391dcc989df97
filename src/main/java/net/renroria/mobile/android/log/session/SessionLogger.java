/*
 * Declares the session log contract: initialize with a config, start and end sessions, append
 * session and purchase lines, and read the stored logs back. Its constants give the platform line
 * separator and the date patterns for day-based and millisecond-precision file names.
 */
package net.renroria.mobile.android.log.session;

import java.util.List;

import net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface;

public interface SessionLogger {
    public static final String NEW_LINE = System.getProperty("line.separator");
    public static final String BASE_DATE_FORMAT = "yyyyMMdd";
    public static final String LONG_DATE_FORMAT = "yyyyMMddHHmmss-SSS";

    public void initialize(SessionLogConfig config);

    public void startSession();

    public void endSession();

    public void append(String s);

    public List<String> getFileContents();

    public List<String> getSessionLogs();

    public String getSeparatedPurchaseAndSessionLogs();

    public String getSessionLogsBySessionCount(int sessionCount);

    public void setCrashlyticsInterface(CrashlyticsInterface crashlyticsInterface);

    public void appendPurchaseLog(String s);

    public List<String> getPurchaseLogs();
}
