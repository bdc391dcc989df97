/*
 * Uses a briefly shown dialog to raise or lower the soft keyboard for a given view, each time on
 * the UI thread. Both methods show the dialog, make one InputMethodManager call and hide it again,
 * so the dialog is up only for that call.
 */
package net.renroria.mobile.android.input;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * @noinspection UnusedDeclaration
 */
public class CustomDialog extends Dialog {
    private Activity activity;
    private View glView;

    public CustomDialog(final Activity activity, View glView) {
        super(activity);
        this.activity = activity;
        this.glView = glView;
    }

    public void prepareKeyboard() {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                show();
                InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideKeyboard
                // does, so it remains after the dialog hides.
                keyboard.showSoftInput(glView, InputMethodManager.SHOW_FORCED);

                hide();
            }
        });
    }

    public void hideKeyboard() {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                show();
                InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // An activity with no focused view has a null getCurrentFocus(), so glView's window
                // is used in that case.
                View focus = activity.getCurrentFocus();
                keyboard.hideSoftInputFromWindow((focus != null ? focus : glView).getWindowToken(), 0);

                hide();
            }
        });
    }
}
