/*
 * Holds one process-wide SessionLogger and Logger in static fields and forwards session start, end
 * and line appends to them. initialize must run first, because every other method dereferences
 * those fields. It also sets the logger's path and file suffix and attaches crash reporting.
 */
package net.renroria.OkeyPlus.util.sessionlogger;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.crashlytics.CrashlyticsInterface;
import net.renroria.mobile.android.log.session.SessionLogConfig;
import net.renroria.mobile.android.log.session.SessionLogger;

public class SessionLogManager {
    /**
     * Session count that getFileContents hands to getSessionLogsBySessionCount.
     */
    public static final int MAX_NUMBER_OF_SESSIONS_TO_REPORT = 11;
    private static Logger log;
    public static SessionLogger sessionLogger;

    public static void initialize(Logger logger, SessionLogger sessionLogger, CrashlyticsInterface crashlyticsInterface) {
        log = logger;
        SessionLogManager.sessionLogger = sessionLogger;
        SessionLogManager.sessionLogger.initialize(new SessionLogConfig.Builder()
                .logPath("okeyplus")
                .fileNameSuffix("op")
                .build());
        SessionLogManager.sessionLogger.setCrashlyticsInterface(crashlyticsInterface);
    }

    public static void startSession() {
        sessionLogger.startSession();
    }

    public static void append(byte[] bytes) {
        // Any failure while decoding or appending is logged and swallowed, so the caller never
        // sees it.
        try {
            sessionLogger.append(new String(bytes, "UTF-8"));
        } catch (Exception e) {
            log.e("failed to append line", e);
        }
    }

    public static void append(String line) {
        try {
            sessionLogger.append(line);
        } catch (Exception e) {
            log.e("failed to append line", e);
        }
    }

    public static void endSession() {
        sessionLogger.endSession();
    }

    public static String getFileContents() {
        return sessionLogger.getSessionLogsBySessionCount(MAX_NUMBER_OF_SESSIONS_TO_REPORT);
    }
}
