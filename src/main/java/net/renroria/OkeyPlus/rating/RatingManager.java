package net.renroria.OkeyPlus.rating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import net.renroria.OkeyPlus.FacebookAPI;
import net.renroria.OkeyPlus.OkeyPlusActivity;
import net.renroria.OkeyPlus.OkeyPlusApplication;
import net.renroria.OkeyPlus.R;

/**
 * Implements basic methods for application rating system.
 *
 */
public class RatingManager {

    /**
     * 86,400,000 ms. The 15-day cooldown below is 1,296,000,000 ms and is computed in long
     * arithmetic.
     */
    public static final long ONE_DAY = 24 * 60 * 60 * 1000; // One day in millisecond.

    public static final int APP_RATING_DISPLAY_DIALOG = 102;

    public static final String ALREADY_RATED_KEY = "ALREADY_RATED_";
    public static final String RATING_CANCELED_TIME_KEY = "RATING_CANCELED_TIME";

    private static final String RATING_MANAGER = "RatingManager";

    /**
     * Null until initialize runs. displayRatingDialogIfNecessary posts through this handler.
     */
    public static Handler handler;

    /** 
     * Generates a unique key using the given user id.
     */
    private static String generateUserRatedKey(long userId) {
        // One flag per Facebook user, so another account on the same device can still be asked.
        // Example: user 42 gives "ALREADY_RATED_42".
        return ALREADY_RATED_KEY + String.valueOf(userId);
    }

    private static SharedPreferences getPreferences(){
        return OkeyPlusApplication.getInstance().getSharedPreferences(OkeyPlusActivity.class.getName(), Context.MODE_PRIVATE);
    }

    /**
     * Creates handler for displaying the rating dialog.
     */
    public static void initialize() {
        // The no-argument Handler binds to the calling thread's Looper, so the dialog is built on
        // that thread. initialize must be called on the UI thread before any rating check.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case APP_RATING_DISPLAY_DIALOG: {
                    displayAppRatingDialog();
                }
                break;
                default:
                    Log.e(RATING_MANAGER, "Undefined message received. Message type : " + msg.what);
                }
            }
        };
        Log.d(RATING_MANAGER, "RatingManager is initialized.");
    }

    /**
     * Sets user rated Status and starts activity for Google Play Store
     */
    private static void rateApplication() {
        FacebookAPI facebookAPI = FacebookAPI.getInstance();
        long userId = facebookAPI.getFacebookUserId();
        // Non-positive ids belong to guests. They return here without being marked as rated, so
        // they can be asked again later.
        if (userId <= 0) {
            // Should not be rated for guest users.
            Log.d(RATING_MANAGER, "Rating not supported for guest players.");
            return;
        }

        Log.d(RATING_MANAGER, "Opening Google Play Store..");
        String packageName = OkeyPlusApplication.getInstance().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName));
        // The application context starts this activity, which requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The flag is saved before the store opens, so the user counts as rated even if the launch
        // below fails.
        setUserRatedApplication(userId);

        try {
            // Launch Google Play Store
            OkeyPlusApplication.getInstance().startActivity(intent);
        } catch (Exception e) {
            Log.e(RATING_MANAGER, "Failed to start market activity.", e);
        }
    }

    /** 
     * Logs Cancel status and saves the time
     */
    private static void userCanceledMarketRating() {
        Log.d(RATING_MANAGER, "User canceled market rating.");

        // Save the time for canceled rating.
        saveRatingCanceledTime();
    }

    /**
     * Checks if the user is a guest user or Facebook user.
     * Checks if the user rated the application before.
     * Checks if the user canceled rating dialog for a duration of time.
     * Based on the checks, displays alert dialog for rating the application
     */
    public static void displayRatingDialogIfNecessary() {
        OkeyPlusActivity.getInstance();
        if (OkeyPlusActivity.isGuest()) {
            // No application rating for the guest users.
            Log.d(RATING_MANAGER, "Guest players can not rate application.");
            return;
        }

        FacebookAPI facebookAPI = FacebookAPI.getInstance();
        long userId = facebookAPI.getFacebookUserId();
        // Checked before the cooldown, so a user who has rated is never asked again.
        if(isApplicationRatedBy(userId)) {
            // Already rated. 
            Log.d(RATING_MANAGER, "Already rated.");
            return;
        }

        boolean askForRate = true;
        SharedPreferences preferences = getPreferences();
        // A Later answer suppresses the dialog for 15 days. The cooldown key is shared by all
        // users on the device.
        if (preferences.contains(RATING_CANCELED_TIME_KEY)) {
            long previousTime = preferences.getLong(RATING_CANCELED_TIME_KEY, System.currentTimeMillis());
            if ((System.currentTimeMillis() - previousTime) < 15 * ONE_DAY) {
                askForRate = false;
            }
        }

        Log.d(RATING_MANAGER, "Should ask for rating? " + (askForRate? " YES " : " NO "));

        // Ask the handler to display the rating dialog.
        if (askForRate) {
            handler.sendEmptyMessage(APP_RATING_DISPLAY_DIALOG);
        }
    }

    /**
     * Shows an alert dialog for asking user to rate the application
     */
    private static void displayAppRatingDialog() {
        Context context = OkeyPlusActivity.getInstance();
        TextView textView = new TextView(context);
        textView.setText(R.string.app_rating_message);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setPadding(10, 10, 10, 10);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(textView);
        alertDialogBuilder.setIcon(R.drawable.chip);
        alertDialogBuilder.setTitle(context.getString(R.string.app_rating_title));
        // Not cancelable, so the dialog closes only through one of its two buttons. Only the
        // negative button records a cancel time.
        alertDialogBuilder
        .setCancelable(false)
        .setNegativeButton(context.getString(R.string.app_rating_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                userCanceledMarketRating();
                dialog.cancel();
            }
        })
        .setPositiveButton(context.getString(R.string.app_rating_yes), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                rateApplication();
            }
        });

        // Display alert dialog.
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();

    }

    /**
     * This method is used for saving timestamp for canceled rating. 
     */
    private static void saveRatingCanceledTime() {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor mEditor = preferences.edit();
        mEditor.putLong(RATING_CANCELED_TIME_KEY, System.currentTimeMillis());
        // commit writes synchronously, so the timestamp is stored before the dialog is dismissed.
        mEditor.commit();
    }

    /**
     * This method is used to save 'user is rated application' status to shared preferences.
     * 
     * @param userId is the id for the user.
     */
    private static void setUserRatedApplication(long userId) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor mEditor = preferences.edit();
        mEditor.putBoolean(generateUserRatedKey(userId), true);
        mEditor.commit();
    }

    /** 
     * This method is used to get 'user is rated application' status from shared preferences.
     */
    private static boolean isApplicationRatedBy(long userId) {
        SharedPreferences preferences = getPreferences();
        boolean isRated =  preferences.getBoolean(generateUserRatedKey(userId), false);
        Log.d("RatingMAnager", "Application " + (isRated? " already rated by " : " not rated by ") + userId);
        return isRated;
    }

}
