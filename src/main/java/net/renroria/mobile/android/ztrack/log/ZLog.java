package net.renroria.mobile.android.ztrack.log;

/**
 * Static log entry for the tracker. Writes through AndroidZLog unless another IZLog is set
 * (DummyZLog prints to standard output).
 */
public class ZLog {
    private static volatile IZLog logger = new AndroidZLog();

    private ZLog() {
    }

    public static void setLogger(IZLog zLog) {
        logger = zLog;
    }

    public static void d(String message) {
        logger.d(message);
    }

    public static void e(String errMessage, Exception e) {
        logger.e(errMessage, e);
    }
}
