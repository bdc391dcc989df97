/*
 * Implements the low-level keyboard calls for desktop by printing a line to standard output
 * instead of showing a keyboard.
 */
package net.renroria.mobile.android.input;

/**
 * @noinspection UnusedDeclaration
 */
public class DesktopKeyboard implements KeyboardInterface {
    public void showKeyboard() {
        System.out.println("Show desktop keyboard!");
    }


    public void hideKeyboard() {
        System.out.println("Hide desktop keyboard!");
    }
}
