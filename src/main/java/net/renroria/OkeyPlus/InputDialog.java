/*
 * Builds a dialog whose whole content is a single-line EditText created in code, laid out to fill
 * the dialog with bottom gravity, and gives that field focus once the content is set.
 */
package net.renroria.OkeyPlus;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

public class InputDialog extends Dialog {

    public InputDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EditText editText=new EditText(getContext());
        editText.setSingleLine();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity= Gravity.BOTTOM;

        setContentView(editText, params);

        editText.requestFocus();


    }


}
