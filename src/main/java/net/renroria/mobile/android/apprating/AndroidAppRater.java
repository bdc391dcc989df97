/*
 * Decides when to ask a user to rate the app, keeping per-user state in preferences: a usage
 * counter plus a rated flag and a cancelled flag, each keyed by a prefix and config.getUserId().
 * setConfiguration must be called before any counter or flag method, and initialize must be given
 * an Activity before the dialog is shown. displayRatingDialogIfNecessary hands off to DialogHelper
 * once the counter reaches the threshold. The dialog's buttons call back into rateApplication,
 * remindUserLater or userCanceledMarketRating, which write those preferences.
 */
package net.renroria.mobile.android.apprating;

import android.app.Activity;
import android.content.Context;

import javax.inject.Inject;

import net.renroria.mobile.android.common.util.AndroidUtilsInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public class AndroidAppRater implements AppRatingInterface {

    /**
     * Each prefix is joined to the user id, so user id 42 stores its counter under
     * AppRatingCounter_42 and keeps separate state from other users.
     */
    public static final String COUNTER_KEY_PREFIX = "AppRatingCounter_";
    public static final String APPLICATION_RATED_KEY_PREFIX = "APP_RATED_";
    public static final String APPLICATION_RATE_CANCELED_KEY_PREFIX = "APP_RATE_CANCELLED_";

    public static final String SUCCESS = "1";

    private PreferencesInterface preferencesInterface;
    private TaskExecutorInterface taskExecutor;
    private Logger log;
    private HttpRequestInterface httpInterface;

    private AndroidUtilsInterface androidUtils;
    private AppRaterConfig config;
    private Context context;

    /**
     * The helper keeps a back-reference to this rater, used for the context and for the button
     * callbacks.
     */
    private DialogHelper dialogHelper = new DialogHelper(this);

    @Inject
    public AndroidAppRater(PreferencesInterface preferencesInterface, TaskExecutorInterface taskExecutor, Logger logger, HttpRequestInterface httpInterface, AndroidUtilsInterface androidUtils) {
        this.preferencesInterface = preferencesInterface;
        this.taskExecutor = taskExecutor;
        this.log = logger;
        this.httpInterface = httpInterface;
        this.androidUtils = androidUtils;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The stored context is cast to Activity when the dialog is shown, so a non-Activity context
     * causes a ClassCastException at that point.
     */
    public void initialize(Context context) {
        this.context = context;
    }

    /**
     * Replaces the helper used to display the rating dialog.
     *
     * @param dialogHelper replacement dialogHelper.
     */
    public void setDialogHelper(DialogHelper dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    @Override
    public void setConfiguration(AppRaterConfig config) {
        this.config = config;
    }

    @Override
    public void incrementCounter() {
        incrementCounter(1);
    }

    @Override
    public void incrementCounter(int incrementValue) {
        // Once the rated flag is set, the counter stays at its current value.
        if (hasRatedBefore()) {
            return;
        }

        // A missing key reads as 0; a stored 3 with an increment of 2 becomes 5, and a negative
        // increment lowers it.
        int counter = preferencesInterface.getInt(COUNTER_KEY_PREFIX + config.getUserId(), 0);
        counter += incrementValue;

        preferencesInterface.putInt(COUNTER_KEY_PREFIX + config.getUserId(), counter);

        log.d("Counter value is updated. New value is " + counter);
    }

    @Override
    public void displayRatingDialogIfNecessary() {

        int counter = preferencesInterface.getInt(COUNTER_KEY_PREFIX + config.getUserId(), 0);
        // The comparison is inclusive: with a threshold of 5, a counter of exactly 5 already shows
        // the dialog.
        if (counter >= config.getThreshold()) {

            log.d("Counter threshold reached. Current value = " + counter);


            if (!hasRatedBefore()) {
                log.d("Displaying rating dialog.");
                dialogHelper.displayRatingDialog((Activity) context, config);
            }
            else {
                log.d("User already rated application. Not displaying rating dialog.");
            }

        }
        else {
            log.d("Counter threshold not reached.");
        }
    }

    @Override
    public void resetCounter() {
        // Only the counter is cleared; the rated and cancelled flags keep their values.
        preferencesInterface.putInt(COUNTER_KEY_PREFIX + config.getUserId(), 0);
    }

    private boolean hasRatedBefore() {
        // Only the rated flag is read; cancelling also sets it, so a cancel blocks the dialog too.
        return preferencesInterface.getBoolean(APPLICATION_RATED_KEY_PREFIX + config.getUserId(), false);
    }

    @Override
    public boolean hasCancelledBefore() {
        return preferencesInterface.getBoolean(APPLICATION_RATE_CANCELED_KEY_PREFIX + config.getUserId(), false)
                ;
    }

    @Override
    public void reenableAppRating() {
        // Clears both flags but not the counter, which keeps the value it had when rating stopped
        // it, so the next display check may show the dialog at once.
        preferencesInterface.putBoolean(APPLICATION_RATED_KEY_PREFIX + config.getUserId(), false);
        preferencesInterface.putBoolean(APPLICATION_RATE_CANCELED_KEY_PREFIX + config.getUserId(), false);
    }

    public void userCanceledMarketRating() {
        // Setting the rated flag too is what stops later increments and dialogs after a cancel.
        preferencesInterface.putBoolean(APPLICATION_RATED_KEY_PREFIX + config.getUserId(), true);
        preferencesInterface.putBoolean(APPLICATION_RATE_CANCELED_KEY_PREFIX + config.getUserId(), true);
        log.d("User canceled rating.");
    }

    public void remindUserLater() {
        // Same write as resetCounter, so the dialog returns only after the counter climbs back to
        // the threshold.
        preferencesInterface.putInt(COUNTER_KEY_PREFIX + config.getUserId(), 0);
        log.d("User will be notified later.");
    }

    public void rateApplication() {
        log.d("User wants to rate app, opening Google Play Store..");
        androidUtils.openMarketPage();

        // The rated flag is set once the store page has been opened, whether or not the user
        // submits a rating there; the cancelled flag is left unchanged.
        preferencesInterface.putBoolean(APPLICATION_RATED_KEY_PREFIX + config.getUserId(), true);

        // The listener runs through the task executor, and config.getListener() must not be null
        // at that time.
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                config.getListener().onAppRatingSuccess();
            }
        });
    }
}
