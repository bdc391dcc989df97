package net.renroria.mobile.android.ztrack.log;

/**
 * Static log entry for the tracker. Writes through AndroidZLog.
 */
public class ZLog {
    private static final IZLog logger = new AndroidZLog();

    private ZLog() {
    }

    public static void d(String message) {
        logger.d(message);
    }

    public static void e(String errMessage, Exception e) {
        logger.e(errMessage, e);
    }
}
