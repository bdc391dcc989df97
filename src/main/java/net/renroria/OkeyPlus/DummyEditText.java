/*
 * An EditText that passes every key event it receives before the input method to a listener, then
 * lets the normal EditText handling decide the result.
 */
package net.renroria.OkeyPlus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class DummyEditText extends EditText {
    interface DummyEditTextListener {
        boolean onKeyPreIme(int keyCode, KeyEvent event);
    }

    private DummyEditTextListener listener;

    public DummyEditText(Context context) {
        super(context);
    }

    public DummyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DummyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DummyEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * onKeyPreIme calls the listener unconditionally, so it must be set before the view can
     * receive key events.
     */
    public void setBackListener(DummyEditTextListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener's boolean result is ignored; whether the event is consumed depends only on
        // the superclass call.
        listener.onKeyPreIme(keyCode, event);
        return super.onKeyPreIme(keyCode, event);
    }
}
