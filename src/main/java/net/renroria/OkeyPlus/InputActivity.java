/*
 * Shows a floating edit field for text or numeric entry, set up from Intent extras, and reports
 * what the user types to JNILib both as it changes and once more when editing ends. onCreate reads
 * the extras and attaches the watcher before it sets the default text, so that first setText
 * already passes through the watcher with min and max in place. Editing ends through an IME action
 * or Enter in onEditorAction, or through the Back key in onKeyUp, and both finish the activity
 * after reporting. The lifecycle callbacks switch the field to multi-line text whenever the screen
 * is left, switch it back to numbers on resume for numeric entry, and tell JNILib when the app
 * moves to or from the background.
 */
package net.renroria.OkeyPlus;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class InputActivity extends Activity implements TextView.OnEditorActionListener, View.OnTouchListener, DummyEditText.DummyEditTextListener{
    /**
     * Intent extra keys; JNIView fills them when it starts this activity, and KEYBOARD_TYPE
     * carries one of the KEYBOARD_ values below.
     */
    public static final String DEFAULT_VALUE = "default_value";
    public static final String IS_NUMERIC = "is_numeric";
    public static final String KEYBOARD_TYPE = "keyboardType";
    public static final String IS_EDITTEXT_HIDDEN = "is_edittext_hidden";

    public static final String MIN = "min";
    public static final String MAX = "max";
    /**
     * Values expected in the KEYBOARD_TYPE extra; in onEditorAction they pick which JNILib
     * callback gets the final text. Any other value, including the default -1, reports no final
     * text for non-numeric input.
     */
    private static final int KEYBOARD_COMPLAINT = 0;
    private static final int KEYBOARD_CHAT = 1;
    private static final int KEYBOARD_SUPPORT = 2;

    private DummyEditText text;
    /**
     * Inclusive bounds for numeric entry, set in onCreate before the default text is written.
     */
    private long min;
    private long max;
    private boolean isNumeric = false;
    private int keyboardType = -1;
    /**
     * The text the field shows after the last afterTextChanged. The Back key reports this value as
     * the numeric result.
     */
    private String latestTextChange = "";

    OkeyPlusApplication okeyPlusApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.floating_edit);

        text = (DummyEditText) findViewById(R.id.textField);
        text.setTextColor(Color.WHITE);

        okeyPlusApp = ((OkeyPlusApplication) getApplication());
        text.setOnEditorActionListener(this);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("InputActivity", "afterTextChange : " + s);
                // Clamps to max and rewrites the field when the canonical form differs. For
                // example, with max 500, "700" becomes "500"; with min 0, "007" becomes "7". A value
                // below min stays in the field, since more digits may follow, and min is reported.
                // The setText re-enters this watcher once, and the second pass matches and stops.
                if (isNumeric) {
                    String textVal = s.toString();
                    try {
                        long value = Long.parseLong(textVal);
                        if (value > max) {
                            value = max;
                        }

                        if (!textVal.equals(String.valueOf(value))) {
                            textVal = String.valueOf(value);
                            text.setText(textVal);
                            text.setSelection(text.getText().length());
                        }
                        if (value < min) {
                            textVal = String.valueOf(min);
                        }
                    } catch (NumberFormatException e) {
                        textVal = String.valueOf(min);
                    }

                    JNILib.OnTextChanged(textVal);
                }
                else {

                    JNILib.OnTextModified(s.toString());
                }

                // Read from the field: after a clamping setText, s is the old text.
                latestTextChange = text.getText().toString();
            }
        });
        text.setOnTouchListener(this);
        text.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        text.setBackListener(this);

        // A hidden or numeric field is made transparent. Before API 11 only its background alpha
        // is dropped, so the white text itself still shows; later versions set the whole view's
        // alpha to 0.
        final boolean isPasswordBox = this.getIntent().getBooleanExtra(IS_EDITTEXT_HIDDEN, false);
        isNumeric = this.getIntent().getBooleanExtra(IS_NUMERIC, false) == true;
        keyboardType = this.getIntent().getIntExtra(KEYBOARD_TYPE,-1);
        if(isPasswordBox || isNumeric) {
            if(Build.VERSION.SDK_INT<11){
                if(text.getBackground()!= null)
                    text.getBackground().setAlpha(0);
            }
            else
                text.setAlpha(0f);
        }
        if (isNumeric) {

            final String minimum = this.getIntent().getStringExtra(MIN);
            final String maximum = this.getIntent().getStringExtra(MAX);
            // Both extras must parse as longs. If either is missing or malformed, both fall back,
            // so min "5" with max null gives the range 0 to Long.MAX_VALUE.
            try {
                min = Long.parseLong(minimum);
                max = Long.parseLong(maximum);
            } catch (Exception e) {
                min = 0;
                max = Long.MAX_VALUE;
            }
            text.setInputType(InputType.TYPE_CLASS_NUMBER);
            text.setText(this.getIntent().getStringExtra(DEFAULT_VALUE));
        } else {
            text.setSingleLine(false);
            text.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
            text.setText(this.getIntent().getStringExtra(DEFAULT_VALUE));
        }

        // The keyboard is requested through the application object only when the field actually
        // took focus.
        boolean focused = text.requestFocus();
        if (focused) {
            okeyPlusApp.openImeKeyboard();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Soft keyboards send one of the listed actions, and a hardware Enter arrives with a key
        // event; any of these ends editing.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
        {
            okeyPlusApp.setIsKeyboardOpen(false);

            String val = v.getText().toString();

            // Chat input sends the final text twice: first as a change, then as finished below.
            if(keyboardType == KEYBOARD_CHAT)
                JNILib.OnTextChanged(val);
            // Numeric input ignores the keyboard type and goes through sendTextFinishedForNumeric,
            // which turns text that does not parse into "0".
            if (isNumeric) {
                sendTextFinishedForNumeric(val);
            }
            else {
                if(keyboardType == KEYBOARD_CHAT)
                    JNILib.OnTextFinished(val);
                else if(keyboardType == KEYBOARD_COMPLAINT){
                    JNILib.OnComplaintTextUpdated(val);
                }
                else if(keyboardType == KEYBOARD_SUPPORT){
                    JNILib.OnSupportTextUpdated(val);
                }
            }

            text.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
            finish();
        }
        // Only IME_NULL, the hardware Enter case, is reported as consumed; for the named actions
        // false is returned after finish has already been called.
        return actionId == EditorInfo.IME_NULL;
    }

    @Override
    public boolean onKeyUp(int keyCode, final KeyEvent event) {
        // Back reports the last watched value for numeric entry only. Text entry sends nothing
        // final here, so what JNILib last got through OnTextModified stands.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            text.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
            if (isNumeric)
                sendTextFinishedForNumeric(latestTextChange);
            okeyPlusApp.setIsKeyboardOpen(false);
            finish();
            return false;
        }
        // Every other key-up is consumed here.
        return true;

    }

    /**
     * Only checks that the text parses as a long; min and max are not applied again. So "" or
     * "abc" becomes "0", while "42" is sent unchanged.
     */
    private static void sendTextFinishedForNumeric(String latestTextChange) {
        try {
            Long.parseLong(latestTextChange);
            JNILib.OnTextFinished(latestTextChange);
        } catch (Exception e) {
            JNILib.OnTextFinished("0");
        }
    }

    @Override
    protected void onDestroy() {
        Log.v("InputActivity", "onDestroy");
        // Reset before super.onDestroy, as on every other exit path, so the field is in multi-line
        // text mode when the activity goes away.
        text.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        super.onDestroy();
        okeyPlusApp.closeImeKeyboard();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the field marks the keyboard as open; returning false lets the field handle the
        // touch as usual.
        okeyPlusApp.setIsKeyboardOpen(true);
        return false;
    }

    @Override
    protected void onResume() {
        // Restores the number type that onPause replaced, before super.onResume runs.
        if (isNumeric)
            text.setInputType(InputType.TYPE_CLASS_NUMBER);
        super.onResume();
        JNILib.SetInBackground(false);
    }

    @Override
    protected void onPause() {
        text.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        super.onPause();
        // JNILib is told after the framework pause completes; onResume likewise clears the flag
        // only after super returns.
        JNILib.SetInBackground(true);
    }

    /**
     * On Back press-down, the field switches to multi-line text before the key-up reaches onKeyUp.
     * The method returns true for every key.
     */
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // check if the right key was pressed
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            text.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);


        }

        return true;
    }


}
