package net.renroria.mobile.android.apprating;

/**
 * Rating outcome callbacks; AndroidAppRater calls onAppRatingSuccess after opening the store page.
 */
public interface AppRatingListener {

    void onAppRatingSuccess();

    void onAppRatingFailure();

}
