/*
 * Checks the engine's start and its finish path: one frame must log OnSurfaceCreated, an Init line
 * with 800, 480, false and the package's versionCode, and a Step, and must run a runnable queued
 * through JNIHandler. Requesting a finish must log OnFinish and leave the activity finishing.
 */
package net.renroria.OkeyPlus;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameCase {

    @Test
    public void startsTheEngineAndRunsItsFrames() throws Exception {
        int versionCode = game.activity.getPackageManager().getPackageInfo(game.activity.getPackageName(), 0).versionCode;
        final boolean[] ran = {false};
        // Queued before the frame, so the frame is what must drain it.
        JNIHandler.postRunnable(() -> ran[0] = true);
        game.frames(1);

        assertTrue(Game.engineLog().contains("OnSurfaceCreated"));
        assertTrue(Game.engineLog().contains("Init 800 480 false " + versionCode));
        assertTrue(Game.engineLog().contains("Step"));
        assertTrue(ran[0]);
    }

    @Test
    public void finishRequestTerminatesTheActivity() {
        game.activity.gameView.requestFinish();

        game.awaitEngine("OnFinish");
        assertTrue(game.activity.isFinishing());
    }
}
