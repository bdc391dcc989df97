/*
 * Implements the high-level keyboard input contract with empty methods. On desktop, every show,
 * hide and text call does nothing.
 */
package net.renroria.mobile.android.input;

/**
 * High level desktop keyboard input interface
 *
 * @noinspection UnusedDeclaration
 */
public class DesktopKeyboardInput implements KeyboardInputInterface {

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * The listener is discarded, so onFinish, onUpdate and onCancel never reach the caller here.
     */
    @Override
    public void setListener(KeyboardInputInterfaceListener listener) {
    }

    @Override
    public void setText(String text) {
    }

    @Override
    public void hideKeyboardInput() {
    }

    @Override
    public void hideKeyboardInputWithState() {
    }

    @Override
    public void showKeyboardInput() {
    }

    @Override
    public void showNumericKeyboardInput() {
    }

    @Override
    public void showNumericKeyboardInput(String initialText, boolean showDialog) {
    }

    @Override
    public void showNumericKeyboardInput(boolean showDialog) {
    }
}
