package net.renroria.mobile.android.input;

/**
 * Low level keyboard interface.
 * Use this if you need some level of control over Android native keyboard input.
 */
public interface KeyboardInterface {
    /**
     * The Android implementation posts both calls to the UI thread and returns at once.
     */
    void showKeyboard();

    void hideKeyboard();
}
