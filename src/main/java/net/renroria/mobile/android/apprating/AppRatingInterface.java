/*
 * Contract for rate-the-app logic: a per-user usage counter, a check that may show the prompt, and
 * resets of the user's earlier choices.
 */
package net.renroria.mobile.android.apprating;

public interface AppRatingInterface {

    final String TAG = "AppRatingInterface";

    void incrementCounter();

    void incrementCounter(int incrementValue);

    void displayRatingDialogIfNecessary();

    void resetCounter();

    boolean hasCancelledBefore();

    void reenableAppRating();

    public void setConfiguration(AppRaterConfig config);
}
