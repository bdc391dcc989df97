package net.renroria.OkeyPlus;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Hands work to the GL thread. postRunnable may be called from any thread; update() runs the
 * queued runnables on the GL thread once per frame, before the native step.
 */
public class JNIHandler {

    private static final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<Runnable>();

    public static void postRunnable(Runnable runnable) {
        queue.add(runnable);
    }

    public static void update() {
        // Only what was queued before this frame runs now; runnables posted while draining wait
        // for the next frame.
        for (int count = queue.size(); count > 0; count--) {
            Runnable runnable = queue.poll();
            if (runnable == null) {
                return;
            }
            runnable.run();
        }
    }
}
