package net.renroria.mobile.android.util.timer;

/**
 * Work driven by a {@link SimpleTimer}.
 */
public interface SimpleTimerTask {

    /**
     * Called on the ticks before the timer ends.
     *
     * @param delta seconds since the previous tick
     */
    void update(float delta);

    /**
     * Called once, when the timer's time is up.
     */
    void completed();
}
