/*
 * Prints log lines to standard output; an error prints its message, then the exception's message,
 * which can print as "null".
 */
package net.renroria.mobile.android.ztrack.log;

public class DummyZLog implements IZLog {
    @Override
    public void d(String message) {
        System.out.println(message);
    }

    @Override
    public void e(String errMessage, Exception e) {
        d(errMessage);
        d(e.getMessage());
    }
}
