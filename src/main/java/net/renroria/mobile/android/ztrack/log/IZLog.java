package net.renroria.mobile.android.ztrack.log;

/**
 * Log output used by {@link ZLog}.
 */
public interface IZLog {
    void d(String message);

    void e(String errMessage, Exception e);
}
