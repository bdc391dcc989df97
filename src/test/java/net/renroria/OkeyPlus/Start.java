package net.renroria.OkeyPlus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): the server stand-in, the main activity under Robolectric and a few
 * GL frames, then the engine's log. Not part of the test run; `mvn -q test -Dtest=Start` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        Game game = new Game();
        game.frames(10);
        for (String line : Game.engineLog()) {
            System.out.println("engine: " + line);
        }
        game.stop();
        Game.server.stop();
    }
}
