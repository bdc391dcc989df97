package net.renroria.OkeyPlus.util;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is responsible for calling custom KeyPressEvent events.
 */
public class KeyboardKeyPressManager {

    /**
     * Non-character keys reported to listeners through onSpecialKeyPressed.
     */
    public static enum SpecialKeyType {
        ENTER,
        DELETE,
        BACK
    }

    /**
     * KeyPressEventListener
     */
    public static interface KeyPressEventListener {
        public void onKeyPressed(String value);
        public void onSpecialKeyPressed(SpecialKeyType keyType);
    }

    // Key actions that start key press event procedure.
    private static List<Integer> PROCESSED_ACTION_LIST = Arrays.asList(
            KeyEvent.ACTION_UP, 0x02
    );

    // These keys won't be processed.
    private static List<Integer> IGNORED_KEYCODE_LIST = Arrays.asList(
            KeyEvent.KEYCODE_BACK,
            KeyEvent.KEYCODE_MENU,
            KeyEvent.KEYCODE_ALT_LEFT,
            KeyEvent.KEYCODE_ALT_RIGHT,
            KeyEvent.KEYCODE_SHIFT_LEFT,
            KeyEvent.KEYCODE_SHIFT_RIGHT
    );

    /**
     * Listeners are called in the order they were added.
     */
    private List<KeyPressEventListener> listeners = new ArrayList<>();

    public static void setSoftInputVisibility(Context context, View editText, boolean isVisible) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isVisible) {
            imm.showSoftInput(editText, 0);
        } else {
            // Hiding uses the view's window token, so the view must be attached to a window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Checks if given KeyEvent object's action and key code is valid for call listeners.
     *
     * @param event KeyEvent object to be checked
     * @return true if can notify listeners otherwise false.
     */
    private static boolean shouldProcessEvent(KeyEvent event) {
        // Only whitelisted actions pass this check. BACK is listed as ignored because it is
        // reported through notifyOnKeyPreIme, which bypasses this filter.
        return PROCESSED_ACTION_LIST.contains(event.getAction()) &&
                !IGNORED_KEYCODE_LIST.contains(event.getKeyCode());
    }

    public void addListener(KeyPressEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(KeyPressEventListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * This must be called when activity dispatches KeyEvent objects in order to notify listeners
     *
     * @param event KeyEvent object to be processed
     * @return true if notifyListeners was called otherwise false.
     */
    public boolean notifyDispatchKeyEvent(KeyEvent event) {
        if (!shouldProcessEvent(event)) {
            return false;
        }

        // The order matters. Multiple-key events are consumed first, and Enter and Delete are
        // claimed before they can be sent as characters.
        return handleMultipleKeys(event) || handleSpecialKeys(event) || handleUnicodeChar(event);
    }

    /**
     * This must be called in order to catch BACK key input properly.
     */
    public boolean notifyOnKeyPreIme(KeyEvent event) {
        // Reacts only on key release, so one press notifies once. The event is consumed so the
        // system does not handle BACK itself.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            notifyListenersSpecialKeyPressed(SpecialKeyType.BACK);
            return true;
        }

        return false;
    }

    /**
     * Handles multiple char inputs for devices which allows inserting more than one character at a time for same key code.
     * event.getAction returns ACTION_MULTIPLE for such devices and call listener with getCharacters for representing all multiple character keys.
     *
     * @param event KeyEvent object to be processed
     * @return true if this method processed (repeated for multiple key press) the given event object
     */
    private boolean handleMultipleKeys(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {

            // With an unknown key code, the text arrives in getCharacters. If that is null or
            // empty, no listener is called, but the event still counts as handled.
            if (event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {
                notifyListeners(event.getCharacters());
            } else {
                // Handles key repeating for devices which can not insert multiple character at same time
                for (int i = 0; i < event.getRepeatCount(); i++) {
                    handleUnicodeChar(event);
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Handles 'Enter' and 'Delete' keys
     *
     * @param event KeyEvent object to be processed
     * @return true if one of Enter or Delete keys was processed (notify listeners) otherwise false.
     */
    private boolean handleSpecialKeys(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            notifyListenersSpecialKeyPressed(SpecialKeyType.ENTER);
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            notifyListenersSpecialKeyPressed(SpecialKeyType.DELETE);
            return true;
        }

        return false;
    }

    /**
     * Handles unicode characters.
     *
     * @param event KeyEvent object to be processed
     * @return true if notifyListeners(getUnicodeChar) was invoked.
     */
    private boolean handleUnicodeChar(KeyEvent event) {
        // A key with no character yields 0; it is not sent to listeners and this returns false.
        int unicode = event.getUnicodeChar();
        if (unicode == 0) {
            return false;
        }
        String unicodeChar = String.valueOf((char) unicode);
        return notifyListeners(unicodeChar);
    }

    private boolean notifyListeners(String key) {
        if (key == null || key.isEmpty()) {
            return false;
        }

        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onKeyPressed(key);
        }

        return true;
    }

    private void notifyListenersSpecialKeyPressed(SpecialKeyType keyType) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onSpecialKeyPressed(keyType);
        }
    }

}
