package net.renroria.mobile.android.ztrack.time;

/**
 * Clock used by {@link TimeUtil}, in whole seconds.
 */
public interface ITimeProvider {
    long now();
}
