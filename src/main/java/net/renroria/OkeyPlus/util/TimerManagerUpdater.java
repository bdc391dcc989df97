/*
 * Advances a shared TimerManager by the real time that passes between update calls, but only
 * between start and stop.
 */
package net.renroria.OkeyPlus.util;

import net.renroria.mobile.android.util.timer.TimerManager;

public class TimerManagerUpdater {

    public static TimerManager timerManager = new TimerManager();

    private static boolean active = false;
    private static long previousFrameTime;

    public static void update() {
        if (!active) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // The first update after start passes 0 seconds, and frames at 1000 and 1016 ms then pass
        // 0.016 seconds.
        if (previousFrameTime == 0) {
            previousFrameTime = currentTime;
        }

        float pastTime = (currentTime - previousFrameTime) / 1000f;
        timerManager.update(pastTime);
        previousFrameTime = currentTime;
    }

    public static void start() {
        // Calling stop first resets the frame time, so time spent stopped is not counted.
        stop();
        active = true;
    }

    public static void stop() {
        previousFrameTime = 0;
        active = false;
    }
}
