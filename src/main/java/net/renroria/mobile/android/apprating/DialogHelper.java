/*
 * Builds and shows the rating prompt for AndroidAppRater and routes each button back to it. The
 * dialog is built on the activity's UI thread from the config's title, message and button labels,
 * using the context the rater was initialized with. It cannot be dismissed without a choice. Its
 * positive button rates the app, its neutral button resets the counter for a later reminder, and
 * its negative button records a cancel. The rater keeps all state, and this class only holds the
 * UI.
 */
package net.renroria.mobile.android.apprating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

/**
 * This class exists so we can handle UI dialog display events in one place only so the overall
 * logic is better represented by the rest of the code.
 */
public class DialogHelper {

    private final AndroidAppRater androidAppRater;

    public DialogHelper(AndroidAppRater androidAppRater) {
        this.androidAppRater = androidAppRater;
    }

    public void displayRatingDialog(Activity activity, final AppRaterConfig config) {
        // Views and dialogs must be created on the UI thread, and this method may be called from
        // any thread, so all the work is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView tv = new TextView(androidAppRater.getContext());
                tv.setText(config.getMessage());

                // setPadding takes raw pixels, so this is 10 px on each side regardless of screen
                // density.
                final int padding = 10;
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                tv.setPadding(padding, padding, padding, padding);

                AlertDialog.Builder builder = new AlertDialog.Builder(androidAppRater.getContext());

                builder.setView(tv);
                builder.setTitle(config.getTitle());

                //We shall only allow user to decide on an action.
                builder.setCancelable(false);

                // Buttons are attached to the built dialog rather than the builder; each must be
                // set before show for it to appear.
                AlertDialog dialog = builder.create();
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, config.getOkButtonText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        androidAppRater.rateApplication();
                    }
                });

                // AlertDialog buttons dismiss the dialog by default after their listener runs, so
                // no explicit dismiss is needed here.
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, config.getRemindLaterButtonText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        androidAppRater.remindUserLater();
                    }
                });

                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, config.getCancelButtonText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        androidAppRater.userCanceledMarketRating();
                        // cancel() still works on a non-cancelable dialog; setCancelable(false)
                        // only blocks the back key and outside touches.
                        dialogInterface.cancel();
                    }
                });

                dialog.show();
            }
        });
    }
}
