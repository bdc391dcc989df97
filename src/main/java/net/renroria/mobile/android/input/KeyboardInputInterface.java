package net.renroria.mobile.android.input;

/**
 * High level keyboard input interface.
 * Use this if you don't care about Android keyboard internals
 * and what to call few common methods to have your edit box and keyboard working.
 */
public interface KeyboardInputInterface {

    /**
     * Set listener for events from keyboard
     *
     * @param listener listener to bind
     */
    void setListener(KeyboardInputInterfaceListener listener);

    /**
     * Set text, used for having previous value in the inputbox
     *
     * @param text initial text
     */
    void setText(String text);

    /**
     * Call when activity is paused
     */
    void onPause();

    /**
     * Call when activity is resumed
     */
    void onResume();

    /**
     * Hide keyboard input
     */
    void hideKeyboardInput();

    /**
     * Hide keyboard input with state,
     * used for hiding keyboard when you don't want to reset text in the input box
     */
    void hideKeyboardInputWithState();

    /**
     * Show text keyboard input (slided from bottom)
     */
    void showKeyboardInput();

    /**
     * Show numeric keyboard input (slided from bottom)
     */
    void showNumericKeyboardInput();

    /**
     * Show numeric keyboard input (slided from bottom)
     * @param showBackgroundContainer shall we show the native "dialog" background
     */
    void showNumericKeyboardInput(boolean showBackgroundContainer);

    /**
     * Show numeric keyboard input (slided from bottom)
     *
     * @param initialText text will be seen in inputbox
     * @param showBackgroundContainer shall we show the native "dialog" background
     */
    void showNumericKeyboardInput(String initialText, boolean showBackgroundContainer);

    /**
     * Listener interface for keyboard input events
     * Use it when you need to get notified for keyboard input events
     */
    public static interface KeyboardInputInterfaceListener {

        /**
         * On user finished typing
         *
         * @param text user entered text
         */
        void onFinish(String text);

        /**
         * On updated user text
         *
         * @param text user entered text
         */
        void onUpdate(String text);

        /**
         * On user entered text is cancelled
         *
         * @param text internal text that was seen all along
         */
        void onCancel(String text);
    }
}
