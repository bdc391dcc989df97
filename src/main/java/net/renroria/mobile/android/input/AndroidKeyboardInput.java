/*
 * Shows a translucent dialog anchored to the screen bottom that holds a single-line edit box,
 * drives the soft keyboard for it, and reports the user's text to a listener. The show methods run
 * on the UI thread, pick text or digits-only mode, queue a synthetic tap to raise the keyboard,
 * then show the dialog. Each edit sends onUpdate, an editor action such as Done sends onFinish,
 * and a tap on the surrounding container sends onCancel. Every dismiss or cancel ends in
 * hideKeyboardInput, while hideKeyboardInputWithState only hides the window, so the typed text
 * survives the next text show.
 */
package net.renroria.mobile.android.input;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

public class AndroidKeyboardInput
        extends Dialog
        implements KeyboardInputInterface,
                   OnEditorActionListener,
                   DialogInterface.OnCancelListener,
                   DialogInterface.OnDismissListener,
                   TextWatcher,
                   View.OnClickListener,
                   BackButtonEditText.KeyListener {

    private static final String TAG = "AndroidKeyboardInput";

    private KeyboardInputInterfaceListener listener;
    private BackButtonEditText editText;
    /**
     * True only after hideKeyboardInputWithState and until the next hideKeyboardInput. While it is
     * true, showKeyboardInput keeps the existing text instead of clearing it.
     */
    private boolean hideWithState;
    private RelativeLayout container;
    private Activity context;
    /**
     * Input type chosen by the last show call, or null before any show. onResume restores it after
     * onPause has forced plain text, e.g. a numeric show, then a pause and a resume brings the
     * number keyboard back.
     */
    private Integer inputTypeCache;
    /**
     * Key listener the edit box had before any digits filter was installed, kept so a text show
     * can undo a numeric one.
     */
    private KeyListener defaultListener;
    /**
     * Target view whose window token is used to hide the soft keyboard.
     */
    private View view;

    public AndroidKeyboardInput(Activity context, View targetView) {
        // With a translucent theme, only the container's own background color dims the screen
        // behind the dialog.
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        this.view = targetView;

        // root container
        container = new RelativeLayout(context);
        {
            FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            container.setLayoutParams(containerLp);
        }

        // create edit text
        editText = new BackButtonEditText(context);
        {
            editText.setKeyPreImeListener(this);
            editText.setOnEditorActionListener(this);
            // IME_FLAG_NO_EXTRACT_UI keeps the IME from opening its full-screen extract editor, so
            // typing stays in this dialog's edit box.
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            editText.setSingleLine();

            // set layout params
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Pins the edit box to the bottom of the full-size container, just above the keyboard.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            editText.setLayoutParams(layoutParams);
            editText.addTextChangedListener(this);
        }

        // add stuff
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        container.addView(editText);
        // setContentView comes after requestFeature because the window refuses feature requests
        // once content is set.
        setContentView(container);

        // Read after construction and before any show call, so this holds the edit box's stock key
        // listener.
        defaultListener = editText.getKeyListener();

        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        // Bottom gravity, together with full width and wrap-content height below, makes the window
        // a strip along the bottom of the screen.
        wlp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(wlp);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        setOnCancelListener(this);
        setOnDismissListener(this);
        // A touch outside the window cancels the dialog, which reaches hideKeyboardInput through
        // onCancel.
        setCanceledOnTouchOutside(true);

        // The container fills the window around the edit box, so a tap on it goes to onClick and
        // is reported as a cancel.
        container.setOnClickListener(this);
    }

    @Override
    public void setListener(KeyboardInputInterfaceListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        editText.setText(text);
        // Puts the cursor after the last character, e.g. "42" places it at index 2. text must not
        // be null, since its length is read.
        editText.setSelection(text.length());
    }

    @Override
    public void onPause() {
        // Forces plain text while paused. onResume puts the cached type back only if a show has
        // happened.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void onResume() {
        if (hasInputTypeCache())
            editText.setInputType(inputTypeCache);
    }

    @Override
    public void hideKeyboardInput() {
        log("hideKeyboardInput");
        hideSoftInput();
        dismissManual();
        // Clearing the flag means the next text show starts with an empty edit box.
        hideWithState = false;
    }

    private void hideSoftInput() {
        log("hideSoftInput");
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The check matters because this also runs from onDismiss and onCancel, where the dialog may
     * already be closed.
     */
    private void dismissManual() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    @Override
    public void hideKeyboardInputWithState() {
        log("hideKeyboardInputWithState");
        hideSoftInput();
        // hide() keeps the dialog and its text and, unlike dismiss, does not fire the dismiss
        // listener. So hideKeyboardInput is not reached and the flag set below stays true.
        hideDialogOnUIThread();
        hideWithState = true;
    }

    private void hideDialogOnUIThread() {
        // Dialog window calls must run on the UI thread, and callers may be on another thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }


    @Override
    public void onBackPressed() {
        log("onBackPressed");
        // super.onBackPressed then cancels the dialog, which calls hideKeyboardInput once more
        // through onCancel.
        hideKeyboardInput();
        super.onBackPressed();
    }

    @Override
    public void showKeyboardInput() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the text here also fires afterTextChanged, so the listener gets
                // onUpdate with an empty string.
                resetEditTextIfRequired();
                // Queued before show() but, because of its delay, runs after show() has put the
                // dialog on screen.
                toggleKeyboard();
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                inputTypeCache = InputType.TYPE_CLASS_TEXT;
                // Restores the stock key listener in case a numeric show left the digits-only one
                // in place.
                editText.setKeyListener(defaultListener);
                editText.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                editText.requestLayout();
                // An alpha of 0x80 is 128 of 255, giving roughly half-opaque black over the
                // content.
                container.setBackgroundColor(0x80000000); // semi-transparent background
                show();
            }
        });
    }

    private void resetEditTextIfRequired() {
        if (!hideWithState) {
            editText.setText("");
        }
    }

    @Override
    public void showNumericKeyboardInput(final String initialText, final boolean showContainer) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces any existing text whatever hideWithState says. initialText must be
                // non-null, since its length is read below.
                editText.setText(initialText);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                inputTypeCache = InputType.TYPE_CLASS_NUMBER;
                editText.setSelection(initialText.length());
                // Limits typed characters to the ten ASCII digits, so signs and separators are
                // rejected.
                editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                toggleKeyboard();
                // without the container the edit text is collapsed and the background is transparent
                if (showContainer) {
                    editText.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                    container.setBackgroundColor(0x80000000);
                } else {
                    editText.getLayoutParams().height = 0;
                    container.setBackgroundColor(0x00000000);
                }
                // Applies the height set by either branch before the dialog is shown.
                editText.requestLayout();
                show();
            }
        });
    }

    @Override
    public void showNumericKeyboardInput(boolean showContainer) {
        // Uses empty initial text, so the numeric box starts blank.
        showNumericKeyboardInput("", showContainer);
    }

    @Override
    public void showNumericKeyboardInput() {
        // Defaults to the dimmed container and the full-height edit box.
        showNumericKeyboardInput(true);
    }

    private void toggleKeyboard() {
        // Posted through the edit box's handler, so the tap runs on the UI thread 100 ms after
        // this call.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // these pair of motion events fires the onTouch action to
                // trigger the key board after text field is focused
                editText.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN,
                        0, 0, 0));
                editText.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP,
                        0, 0, 0));
                // Make sure we have the cursor at the end of the text
                editText.setSelection(editText.getText().length());
            }
        }, 100L);

    }

    /**
     * Sends onFinish with the edit box text before dismissing. The dismiss reaches
     * hideKeyboardInput through onDismiss, and the input type goes back to plain text.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done, Next, Go, Send and Enter all finish the input
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_SEND
                || (event != null &&
                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (listener != null) {
                listener.onFinish(v.getText().toString());
            }
            log("enter pressed, resetting keyboard state...");
            // reset the keyboard state on enter
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            dismiss();
        }
        // Reports the action as handled only when actionId is IME_NULL, the id that comes with a
        // key event. Done, Next, Go and Send return false even though the dialog is dismissed.
        return actionId == EditorInfo.IME_NULL;
    }

    /**
     * Every key down is consumed, so the dialog's default key-down handling never runs and back is
     * dealt with on key up.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing back dismisses the dialog. Other keys are reported as handled and do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return false;
        }
        return true;
    }

    /**
     * A cancel from an outside touch or a back press ends in the same hide path as a dismiss.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        log("onCancel");
        hideKeyboardInput();
    }

    /**
     * Any dismiss, including those from onEditorAction, onKeyUp and onClick, clears hideWithState
     * through hideKeyboardInput.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        log("onDismiss");
        hideKeyboardInput();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Fires on every change, including setText calls from this class, so the listener also sees
     * programmatic resets.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (listener != null) {
            listener.onUpdate(editText.getText().toString());
        }
    }

    /**
     * Dismisses first, then reports the text still in the box as cancelled. The box is not cleared
     * until a later text show.
     */
    @Override
    public void onClick(View view) {
        log("onClick, key pre ime event!");
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        dismiss();
        if (listener != null) {
            listener.onCancel(editText.getText().toString());
        }
    }

    /**
     * Back is seen here before the IME handles it, so the type returns to plain text even when the
     * key only closes the keyboard.
     */
    @Override
    public void onKeyPreImeEvent(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            log("key pre ime event: " + event);
            log("key pre ime keyCode: " + keyCode);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                log("back pressed, resetting keyboard state...");
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    private boolean hasInputTypeCache() {
        return inputTypeCache != null;
    }

}
