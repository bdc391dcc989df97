package net.renroria.mobile.android.log;

import android.util.Log;

/**
 * Writes through android.util.Log under the logger's tag, each level to the matching Log method.
 */
public class AndroidLogger extends Logger {
    @Override
    void debug(String data) {
        Log.d(tag, data);
    }

    @Override
    void info(String data) {
        Log.i(tag, data);
    }

    @Override
    void warn(String data) {
        Log.w(tag, data);
    }

    @Override
    void warn(String data, Throwable throwable) {
        Log.w(tag, data, throwable);
    }

    @Override
    void error(String data) {
        Log.e(tag, data);
    }

    @Override
    void error(String data, Throwable throwable) {
        Log.e(tag, data, throwable);
    }
}
