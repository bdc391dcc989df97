package net.renroria.mobile.android.ztrack;

import net.renroria.mobile.android.ztrack.event.CountEvent;
import net.renroria.mobile.android.ztrack.event.PaymentEvent;
import net.renroria.mobile.android.ztrack.model.HttpErrorModel;
import net.renroria.mobile.android.ztrack.model.RejectionModel;
import net.renroria.mobile.android.ztrack.model.ZTrackAuthModel;

/**
 * Common interface for meldelix analytics data sending
 */

public interface IMeldelixAnalytics {

    /**
     * Handles network error codes and rejected event scenarios
     *
     */
    public interface ErrorCallback {
        /**
         * Called with the details of an event that was not accepted, as distinct from a failure of
         * the HTTP request itself.
         */
        void onEventRejected(RejectionModel model);
        /**
         * Called with the details of an HTTP error while sending. An implementation may never call
         * either method, as the no-op implementation shows.
         */
        void onHttpError(HttpErrorModel model);
    }

    /**
     *  Initializes tracking
     */
    void initialize();

    /**
     * Called when the user is authenticated
     * @param authModel authentication model of the user
     */
    void userAuthenticated(ZTrackAuthModel authModel);

    /**
     * Resets the current user
     */
    void resetUser();

    /**
     * Sends a level up event to meldelix analytics
     * @param newLevel player experience level.
     */
    void sendLevelUpEvent(int newLevel);

    /**
     * Sends count event to meldelix with the given parameters
     * @param countEvent contains parameters involved in count method
     */
    void sendCountEvent(CountEvent countEvent);

    /**
     * Sends language information to meldelix
     * @param languageCode iso code of the selected language
     * @param isUserSelected if language selected manually indicates true otherwise false
     */
    void sendLanguageEvent(String languageCode, boolean isUserSelected);

    /**
     * Sends iap payment event to meldelix with the given parameters
     * @param paymentEvent contains iap payment event parameters
     */
    void sendPaymentEvent(PaymentEvent paymentEvent);

    /**
     * Sends an event to meldelix associating the given adjustUserId
     * @param adjustUserId adjust unique user id
     */
    void sendAssociateAdjustEvent(String adjustUserId);

    /**
     * Sets callback method for error handling
     * @param callback implementation of error callback interface
     */
    void setNetworkErrorCallback(ErrorCallback callback);
}
