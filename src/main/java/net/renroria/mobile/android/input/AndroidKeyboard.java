/*
 * Adapts the low-level keyboard interface to Android by handing show and hide to a CustomDialog.
 * initialize must run first, because both calls use the dialog it creates.
 */
package net.renroria.mobile.android.input;

import android.app.Activity;
import android.view.View;

/**
 * @noinspection UnusedDeclaration
 */
public class AndroidKeyboard implements KeyboardInterface {
    private CustomDialog dialog;

    public void initialize(Activity context, View view) {
        this.dialog = new CustomDialog(context, view);
    }

    public void showKeyboard() {
        dialog.prepareKeyboard();
    }

    public void hideKeyboard() {
        dialog.hideKeyboard();
    }
}
