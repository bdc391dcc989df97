/*
 * Shows a one-button alert dialog on the UI thread. One of the init methods must run first to
 * supply the activity. A title passed to init replaces DEFAULT_TITLE in the two-argument show.
 */
package net.renroria.mobile.android.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AndroidAlert implements AlertInterface {

    private Activity activity;
    private String title;

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void init(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    /**
     * Displays alert.
     * @param alertMsg message of alert to be displayed.
     * @param okButtonText text of ok button in the alert.
     */
    @Override
    public void show(String alertMsg, String okButtonText) {
        // A null title, left by the one-argument init or by init(activity, null), falls back to
        // DEFAULT_TITLE.
        show((title == null) ? DEFAULT_TITLE : title, alertMsg, okButtonText);
    }

    @Override
    public void show(final String title, final String alertMsg, final String okButtonText) {
        // The dialog is built inside runOnUiThread, so show may be called from any thread; the
        // action runs at once if already on the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                alertDialog.setTitle( title );
                alertDialog.setMessage(alertMsg);
                alertDialog.setButton(okButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The OK button only cancels the dialog; nothing is reported back to the
                        // caller.
                        alertDialog.cancel();
                    }
                });
                alertDialog.show();
            }
        });
    }
}
