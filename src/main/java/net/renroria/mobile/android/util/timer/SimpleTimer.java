/*
 * Counts time from the deltas passed to update instead of reading a clock. It calls completed()
 * once when the total reaches the delay. Before that it calls the task's update on every tick when
 * period is 0, or each time the accumulated period time reaches period. Nothing happens until
 * start() is called.
 */
package net.renroria.mobile.android.util.timer;

import java.util.concurrent.TimeUnit;

public class SimpleTimer {

    private float totalTime;
    private float totalTimeInPeriod;
    private long timeToComplete;
    private SimpleTimerTask timerTask;
    private int period;

    private String key;
    private boolean active;

    public SimpleTimer(long delay, TimeUnit timeunit, int period, SimpleTimerTask timerTask) {
        // The delay is truncated to whole seconds, so delta must be in seconds. 1500 ms becomes 1,
        // and 500 ms becomes 0, which completes on the first update.
        this.timeToComplete = TimeUnit.SECONDS.convert(delay, timeunit);
        this.timerTask = timerTask;
        this.period = period;
    }

    /**
     * period stays 0, so the task is updated on every tick.
     */
    public SimpleTimer(long delay, TimeUnit timeunit, SimpleTimerTask timerTask) {
        this.timeToComplete = TimeUnit.SECONDS.convert(delay, timeunit);
        this.timerTask = timerTask;
    }

    public void update(float delta) {
        if (!active) {
            return;
        }
        totalTimeInPeriod += delta;
        totalTime += delta;
        if (totalTime >= timeToComplete) {
            active = false;
            timerTask.completed();
        } else if (period == 0) {
            timerTask.update(delta);
        } else if ((int)totalTimeInPeriod >= period) {
            timerTask.update(delta);
            totalTimeInPeriod = 0.0f;
        }
    }

    public void cancel() {
        totalTime = 0.0f;
        active = false;
    }

    /**
     * totalTimeInPeriod is not reset here, so a restarted periodic timer keeps its partial period.
     */
    public void start() {
        totalTime = 0.0f;
        active = true;
    }

    public boolean isActive() {
        return active;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
