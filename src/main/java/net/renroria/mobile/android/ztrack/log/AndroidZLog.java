/*
 * Writes debug and error lines to the Android log under one tag. Each line is prefixed with the
 * current thread and the time of day, for example "Thread[main,5,main]-14:02:07.351-queue
 * flushed".
 */
package net.renroria.mobile.android.ztrack.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AndroidZLog implements IZLog {
    private static final String TAG = "MeldelixAnalytics";
    private static final String MESSAGE_FORMAT = "%1$s-%2$s-%3$s";
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS");

    private static String formatNow() {
        // SimpleDateFormat is not thread-safe, and this one instance is shared by every logging
        // thread, so each use is locked.
        synchronized (SIMPLE_DATE_FORMAT) {
            return SIMPLE_DATE_FORMAT.format(new Date());
        }
    }

    @Override
    public void d(String message) {
        Log.d(TAG, String.format(MESSAGE_FORMAT,
                Thread.currentThread().toString(),
                formatNow(),
                message));
    }

    @Override
    public void e(String errMessage, Exception e) {
        // Logs the exception's own message separately at debug level, then the error line with the
        // full stack trace; e must not be null.
        if (e.getMessage() != null)
            Log.d(TAG, e.getMessage());

        Log.e(TAG, String.format(MESSAGE_FORMAT,
                Thread.currentThread().toString(),
                formatNow(),
                errMessage), e);
    }
}
