/*
 * Checks input handling against the running game. JNIView's openIMEKeyboard and
 * openNumericKeyboard start InputActivity for a result, and input() builds that activity from the
 * recorded intent so its text field can be edited. Each test then reads the engine log, where the
 * program writes one line per event: text edits, key presses, touch phases and the keyboard
 * height. Key and touch tests dispatch events directly to the game view or its window.
 */
package net.renroria.OkeyPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Text entry through InputActivity, and keys, touches and the keyboard height on the game view. */
@RunWith(RobolectricTestRunner.class)
public class InputTest extends GameCase {

    /** Starts the InputActivity the game view asked for (request code 19), as the system would. */
    private ActivityController<InputActivity> input() {
        // A frame lets the view's request to start InputActivity run. The log is then cleared, so
        // tests see only lines from the input activity onward.
        game.frames(1);
        ShadowLog.clear();
        IntentForResult started = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(19, started.requestCode);
        // setup() brings the activity up to resumed, as the system would, so its initial text is
        // already reported when this returns.
        return Robolectric.buildActivity(InputActivity.class, started.intent).setup();
    }

    private static EditText field(ActivityController<InputActivity> input) {
        return input.get().findViewById(R.id.textField);
    }

    @Test
    public void chatEntryReportsEachEditAndTheFinishedText() {
        // Type 1 is the chat, and its initial text is reported as a modification before any edit.
        JNIView.openIMEKeyboard("Selam", 1, false);
        ActivityController<InputActivity> input = input();
        field(input).setText("Selam millet");
        field(input).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Pausing and resuming after done add SetInBackground true and then false, the last two
        // expected lines.
        input.pause();
        input.resume();

        assertTrue(input.get().isFinishing());
        // The slice starts at the first OnTextModified line, which skips anything logged before
        // it.
        assertEquals(Arrays.asList("OnTextModified Selam", "SetInBackground false", "OnTextModified Selam millet",
                "OnTextChanged Selam millet", "OnTextFinished Selam millet", "SetInBackground true", "SetInBackground false"),
                Game.engineLog().subList(Game.engineLog().indexOf("OnTextModified Selam"), Game.engineLog().size()));
    }

    @Test
    public void doneReportsComplaintAndSupportText() {
        String[] expected = {"OnComplaintTextUpdated hakaret", "OnSupportTextUpdated hakaret"};
        for (int i = 0; i < 2; i++) {
            JNIView.openIMEKeyboard("", 2 * i, false); // types 0 and 2; 1 is the chat, above
            ActivityController<InputActivity> input = input();
            field(input).setText("hakaret");
            field(input).onEditorAction(EditorInfo.IME_ACTION_DONE);
            // Done sends only that type's update line, which is the last line logged.
            assertEquals(expected[i], Game.engineLog().get(Game.engineLog().size() - 1));
            input.pause().stop().destroy();
        }
    }

    @Test
    public void numbersAreClampedANonNumberSendsTheMinimumAndBackSendsTheShownValue() {
        // Opens with 5 shown and a range of 1 to 10, as the clamping below shows.
        JNIView.openNumericKeyboard("5", "1", "10");
        ActivityController<InputActivity> input = input();
        // "on" is not a number, so the engine gets the minimum, 1.
        field(input).setText("on");
        assertEquals("OnTextChanged 1", Game.engineLog().get(Game.engineLog().size() - 1));
        // Below the minimum, the field still shows 0 but the engine is sent 1.
        field(input).setText("0");
        assertEquals("0", field(input).getText().toString());
        assertEquals("OnTextChanged 1", Game.engineLog().get(Game.engineLog().size() - 1));
        field(input).setText("7");
        // Above the maximum, the field is rewritten to 10 and 10 is sent.
        field(input).setText("50");
        assertEquals("10", field(input).getText().toString());
        // Back sends the shown value 10 as OnTextFinished and closes the activity.
        input.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        input.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(input.get().isFinishing());
        assertTrue(Game.engineLog().containsAll(Arrays.asList("OnTextChanged 7", "OnTextChanged 10")));
        assertEquals("OnTextFinished 10", Game.engineLog().get(Game.engineLog().size() - 1));
    }

    @Test
    public void backGoesToTheEngineAndTheGameKeepsRunning() {
        View window = game.activity.getWindow().getDecorView();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // The window offers a key to the focused view before the keyboard, then dispatches what is left.
            KeyEvent back = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (!window.dispatchKeyEventPreIme(back)) {
                window.dispatchKeyEvent(back);
            }
        }
        // A frame lets anything the key posted reach the engine before the log is read.
        game.frames(1);

        assertFalse(game.activity.isFinishing());
        // Back arrives as special key 2 and must neither finish the activity nor log OnFinish.
        assertTrue(Game.engineLog().contains("OnSpecialKeyPressed 2"));
        assertFalse(Game.engineLog().contains("OnFinish"));
    }

    @Test
    public void keysAndTouchesOnTheGameViewReachTheEngine() {
        JNIView view = game.activity.gameView;
        // K types a character, Enter and Delete are special keys 0 and 1, and volume up produces
        // no line.
        for (int code : new int[] {KeyEvent.KEYCODE_K, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_VOLUME_UP}) {
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 14, 23, 0));
        // Idling the looper for a second between the move and the up lets the long press fire; it
        // reports the down point, 10 20.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 14, 23, 0));
        game.frames(1);

        assertTrue(Game.engineLog().containsAll(Arrays.asList("OnKeyPressed k", "OnSpecialKeyPressed 0", "OnSpecialKeyPressed 1",
                "OnTouchBegan 10 20", "OnTouchMoved 14 23", "OnLongTouch 10 20", "OnTouchEnded")));
        // A key with no character, such as volume, types nothing.
        assertEquals(Arrays.asList("OnKeyPressed k"), Game.engineLines("OnKeyPressed"));
    }

    @Test
    public void keyboardHeightIsWhatTheKeyboardCovers() {
        // The window height is read before the display shrinks, and the reported keyboard height
        // is the difference: 300 here.
        int height = game.activity.getWindow().getDecorView().getHeight();
        // The keyboard opens: the visible frame shrinks by 300 px while the window keeps its size.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height - 300);
        JNIView.getKeyboardHeight();

        // await is used instead of frames because the height reaches the engine from work that
        // needs no frame.
        assertTrue("the engine got the height 300", Game.await(() -> Game.engineLog().contains("sendKeyboardHeight 300")));
    }
}
