/*
 * Keeps a list of SimpleTimers, starts each one as it is scheduled, and drives all of them from
 * one update(delta) call. Each timer has an optional key, and cancel uses it to find and remove
 * timers. A timer that completes stays in the list until a later update finds it inactive and
 * removes it.
 */
package net.renroria.mobile.android.util.timer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimerManager {

    List<SimpleTimer> simpleTimerList = new ArrayList<SimpleTimer>();

    public TimerManager() {
    }

    public void schedule(long delay, TimeUnit timeunit, SimpleTimerTask task) {
        schedule(delay, timeunit, task, null);
    }

    /**
     * Keys are not required to be unique; cancel(key) stops and removes every timer with a
     * matching key.
     */
    public void schedule(long delay, TimeUnit timeunit, SimpleTimerTask task, String key) {
        SimpleTimer timer = new SimpleTimer(delay, timeunit, task);
        timer.setKey(key);
        simpleTimerList.add(timer);
        timer.start();
    }

    public void schedule(long delay, TimeUnit timeunit, int period, SimpleTimerTask task, String key) {
        SimpleTimer timer = new SimpleTimer(delay, timeunit, period, task);
        timer.setKey(key);
        simpleTimerList.add(timer);
        timer.start();
    }

    public void cancel(String key) {
        // Iterating backwards lets remove(i) shift only entries that have already been visited.
        for (int i = simpleTimerList.size() - 1; i >= 0; i--) {
            SimpleTimer timer = simpleTimerList.get(i);
            // key must be non-null. Timers scheduled without a key never match.
            if (key.equals(timer.getKey())) {
                timer.cancel();
                simpleTimerList.remove(i);
            }
        }
    }

    public void cancelAll() {
        for (int i = simpleTimerList.size() - 1; i >= 0; i--) {
            simpleTimerList.get(i).cancel();
            simpleTimerList.remove(i);
        }
    }

    public void update(float delta) {
        for (int i = simpleTimerList.size() - 1; i >= 0; i--) {
            SimpleTimer timer = simpleTimerList.get(i);
            // Timers appended by a task callback during this loop lie above the starting index, so
            // they are first updated on the next call.
            if (timer.isActive()) {
                timer.update(delta);
            } else {
                simpleTimerList.remove(i);
            }
        }
    }

    public int getTimerListSize() {
        return simpleTimerList.size();
    }
}
