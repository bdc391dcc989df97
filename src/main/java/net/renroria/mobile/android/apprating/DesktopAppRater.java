/*
 * No-op AppRatingInterface: every method does nothing, and hasCancelledBefore always returns
 * false, so callers can use the same calls where no rating prompt is wanted.
 */
package net.renroria.mobile.android.apprating;

public class DesktopAppRater implements AppRatingInterface {

    @Override
    public void incrementCounter() {
    }

    @Override
    public void incrementCounter(int incrementValue) {
    }

    @Override
    public void displayRatingDialogIfNecessary() {
    }

    @Override
    public void resetCounter() {
    }

    @Override
    public boolean hasCancelledBefore() {
        return false;
    }

    @Override
    public void setConfiguration(AppRaterConfig config) {
    }

    @Override
    public void reenableAppRating() {
    }
}
