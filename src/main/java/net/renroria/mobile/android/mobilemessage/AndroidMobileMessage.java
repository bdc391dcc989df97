/*
 * Shows modal Android alert dialogs that offer one or two buttons, each opening a link through an
 * ACTION_VIEW intent, or a single button that only closes the dialog. initialize must run before
 * any show method, because activity stays null until then. Each show method builds a fresh
 * AlertDialog.Builder on the calling thread, then posts dialog creation and display to the UI
 * thread. The builder and dialog fields are shared by all show methods and hold whatever the most
 * recent call stored.
 */
package net.renroria.mobile.android.mobilemessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class AndroidMobileMessage implements MobileMessageInterface {

    private Bus bus;
    private Activity activity;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Logger logger;


    @Inject
    public AndroidMobileMessage(Bus bus, Logger logger) {
        this.bus = bus;
        this.logger = logger;
    }

    public void initialize(Activity activity) {
        // Registers this instance on the event bus at the same point the activity is stored.
        bus.register(this);
        this.activity = activity;
    }

    @Override
    public void showMessage(String title, String button1Text, String button2Text, final String link1, final String link2) {
        // Held in a final local so the anonymous click listeners can capture it.
        final Context context = activity;
        builder = new AlertDialog.Builder(context);
        // setCancelable(false) stops the back key from closing the dialog, so it closes only
        // through a button.
        builder.setCancelable(false).setMessage(title).setPositiveButton(button1Text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                launchActivity(link1, context);
            }
        }).setNeutralButton(button2Text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                launchActivity(link2, context);
            }
        });

        // The dialog is created and shown through runOnUiThread, so callers on any thread can use
        // this method.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                dialog = builder.create();
                dialog.show();
            }
        });
    }

    @Override
    public void showMessage(String title, String buttonText, final String link) {
        final Context context = activity;
        builder = new AlertDialog.Builder(context);
        builder.setCancelable(false).setMessage(title).setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                launchActivity(link, context);

            }
        });

        activity.runOnUiThread(new Runnable() {
            public void run() {
                dialog = builder.create();
                dialog.show();
            }
        });
    }

    @Override
    public void showEmptyMessage(String title, String buttonText) {
        builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false).setMessage(title).setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancels through the outer dialog field, which is the dialog most recently
                // created by any of the show methods.
                AndroidMobileMessage.this.dialog.cancel();

            }
        });

        activity.runOnUiThread(new Runnable() {
            public void run() {
                dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Opens the link with an ACTION_VIEW intent. Any exception, including one thrown when no
     * activity can handle the URI, is logged with the link and not rethrown.
     */
    private void launchActivity(String link, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            context.startActivity(intent);
        } catch (Exception e) {
            logger.e("Failed to launch activity. link : " + link);
        }
    }
}
