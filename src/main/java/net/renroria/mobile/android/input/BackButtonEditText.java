/*
 * An EditText that passes each key event to an optional listener before the input method sees it,
 * then keeps the stock behavior by returning the superclass result.
 */
package net.renroria.mobile.android.input;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

public class BackButtonEditText extends EditText {
    public BackButtonEditText(Context context) {
        super(context);
    }

    /**
     * Null until set. With no listener, the override behaves like a plain EditText.
     */
    private KeyListener listener;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (listener != null) {
            listener.onKeyPreImeEvent(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setKeyPreImeListener(KeyListener listener) {
        this.listener = listener;
    }

    public static interface KeyListener {
        public void onKeyPreImeEvent(int keyCode, KeyEvent event);
    }
}
