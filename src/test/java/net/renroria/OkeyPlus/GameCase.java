package net.renroria.OkeyPlus;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLog;

/** Each test of a subclass runs against a freshly started program, with an empty engine log. */
abstract class GameCase {
    Game game;

    @Before
    public void startGame() {
        ShadowLog.clear();
        game = new Game();
    }

    @After
    public void stopGame() {
        game.stop();
    }

    /** Clicks a dialog button; the dialog hands the click on through the main looper. */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
