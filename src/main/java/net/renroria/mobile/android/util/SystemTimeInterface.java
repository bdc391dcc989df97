package net.renroria.mobile.android.util;

/**
 * Clock source, so tests can replace the system clock.
 */
public interface SystemTimeInterface {

    long currentTimeMillis();
}
