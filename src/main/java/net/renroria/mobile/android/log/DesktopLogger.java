/*
 * Writes every already formatted message to standard output, whatever its level; the variants
 * taking a Throwable also print its stack trace, which goes to standard error.
 */
package net.renroria.mobile.android.log;

public class DesktopLogger extends Logger {
    @Override
    void debug(String data) {
        System.out.println(data);
    }

    @Override
    void info(String data) {
        System.out.println(data);
    }

    @Override
    void warn(String data) {
        System.out.println(data);
    }

    @Override
    void warn(String data, Throwable throwable) {
        System.out.println(data);
        throwable.printStackTrace();
    }

    @Override
    void error(String data) {
        System.out.println(data);
    }

    @Override
    void error(String data, Throwable throwable) {
        System.out.println(data);
        throwable.printStackTrace();
    }
}
