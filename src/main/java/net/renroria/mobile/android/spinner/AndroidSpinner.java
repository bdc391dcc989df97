/*
 * Shows a titled list of strings as an Android AlertDialog and reports the tapped index, or a
 * cancel, to one SpinnerListener. initialize must supply the Activity before either show is
 * called, because both build and show the dialog on that Activity's UI thread. The last shown
 * dialog is kept so that a tap can dismiss it.
 */
package net.renroria.mobile.android.spinner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

public class AndroidSpinner implements SpinnerInterface {
    private SpinnerListener listener;
    private Activity activity;

    /**
     * Most recently shown dialog; written on the UI thread and read by the click handlers to close
     * it.
     */
    private AlertDialog dialog;

    public void initialize(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns at once; the dialog is built later on the UI thread, so title, items and index are
     * read at that point.
     */
    public void show(final String title, final List<String> items, final int seletedItemIndex) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);

                // The builder's list methods take a CharSequence array, so the list is copied in
                // order and index i in the dialog is index i in items.
                CharSequence[] cs = new CharSequence[items.size()];
                for(int i=0; i<cs.length; i++) {
                    cs[i] = items.get(i);
                }

                // A single-choice list does not close itself on a tap, so the handler dismisses
                // the stored dialog before reporting which, the tapped index.
                builder.setSingleChoiceItems(cs, seletedItemIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(AndroidSpinner.this.dialog != null) {
                            AndroidSpinner.this.dialog.dismiss();
                        }

                        if(listener != null) {
                            listener.itemSelected(which);
                        }
                    }
                });

                // Cancelling the dialog, for example with back, reaches the listener through
                // onCancel instead of itemSelected.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if(listener != null) {
                            listener.onCancel();
                        }
                    }
                });

                dialog = builder.show();
            }
        });
    }

    public void show(final String title, final List<String> items) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);

                CharSequence[] cs = new CharSequence[items.size()];
                for(int i=0; i<cs.length; i++) {
                    cs[i] = items.get(i);
                }

                // Plain list with no checked item; a tap reports its index the same way as the
                // single-choice version.
                builder.setItems(cs, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(AndroidSpinner.this.dialog != null) {
                            AndroidSpinner.this.dialog.dismiss();
                        }

                        if(listener != null) {
                            listener.itemSelected(which);
                        }
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if(listener != null) {
                            listener.onCancel();
                        }
                    }
                });

                dialog = builder.show();
            }
        });
    }

    public void setSpinnerListener(SpinnerListener listener) {
        this.listener = listener;
    }
}
