/*
 * Turns app milestones into tracking events: store access and payment, purchase verification and
 * fraud checks, backend and socket loading, disconnects, notifications, music buttons and a video
 * widget. Each public method fills a fresh KontagentEventParameters with an event name in n and
 * string tags in the other fields, then hands it to the injected KontagentInterface through
 * sendEvent. Most methods copy getSessionId into st3, but the notification and video-widget
 * methods put a caller-supplied or locally made id there instead. Start/End pairs send identical
 * tags and differ only in n. The only mutable state is uniqueIdForAdmob, which the on-screen video
 * call sets and the watch and completed calls reuse.
 */
package net.renroria.mobile.android.apptracking;

import javax.inject.Inject;

import net.renroria.mobile.android.inappbilling.IabFactoryInterface;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;
import net.renroria.mobile.android.log.Logger;

public class KontagentGamingLibHelper {
    /**
     * Retry values written to v. getRetryString maps true to "1" and false to "0".
     * fraudControlStarted and fraudControlEnded always send the not-retry value.
     */
    public static final String PARAM_NOT_RETRY = "0";
    public static final String PARAM_IS_RETRY = "1";

    /**
     * Tag values placed in st1 and st2. They tell apart events that share one event name, for
     * example the PHP and Java loading brackets or the three disconnect causes.
     */
    public static final String PARAM_PHP = "PHP";
    public static final String PARAM_FRAUD = "Fraud";
    public static final String PARAM_VERIFICATION = "Verification";
    public static final String PARAM_JAVA = "Java";
    public static final String PARAM_NETWORK = "Network";
    public static final String PARAM_LOGOUT = "Logout";
    public static final String PARAM_BACKGROUND = "Background";
    public static final String PARAM_SOCKET = "Socket";
    public static final String PARAM_HASH = "Hash";
    public static final String PARAM_ADMOB = "Admob";
    public static final String PARAM_FIRST_BUTTON = "FirstButton";
    public static final String PARAM_SECOND_BUTTON = "SecondButton";
    public static final String PARAM_ADMOB_SCREEN = "Screen";
    public static final String PARAM_ADMOB_WATCH = "Watch";
    public static final String PARAM_ADMOB_COMPLETED = "Completed";

    /**
     * Event names written to n. Each Start/End pair brackets one operation and is sent with the
     * same tags, so only n distinguishes the two halves.
     */
    public static final String PARAM_PAYMENT_STORE_REQUEST_START = "PaymentStoreRequestStart";
    public static final String PARAM_PAYMENT_STORE_REQUEST_END = "PaymentStoreRequestEnd";
    public static final String PARAM_STORE_ACCESS_START = "AppStoreAccessStart";
    public static final String PARAM_STORE_ACCESS_END = "AppStoreAccessEnd";
    public static final String PARAM_RECONNECT_REQUEST = "ReconnectRequest";
    public static final String PARAM_DISCONNECT = "Disconnect";
    public static final String PARAM_SLOW_CONNECTION = "SlowConnection";

    public static final String PARAM_PAYMENT_BACKEND_REQUEST_START = "PaymentBackendRequestStart";
    public static final String PARAM_PAYMENT_BACKEND_REQUEST_END = "PaymentBackendRequestEnd";
    public static final String PARAM_IN_APP_ITEMS = "InAppItems";
    public static final String PARAM_LOADING_BACKEND_START = "LoadingBackendStart";
    public static final String PARAM_LOADING_BACKEND_END = "LoadingBackendEnd";

    public static final String PARAM_FACEBOOK = "Facebook";
    public static final String PARAM_AUTHENTICATE = "Authenticate";
    public static final String PARAM_FACEBOOK_CONNECT_START = "LoadingFBConnectStart";
    public static final String PARAM_FACEBOOK_CONNECT_END = "LoadingFBConnectEnd";

    /**
     * Market codes produced by getMarketTypeString and written to l: MarketType.GOOGLE becomes "1"
     * and AMAZON becomes "2".
     */
    private static final String PARAM_MARKET_PLAY_STORE = "1";
    private static final String PARAM_MARKET_AMAZON = "2";

    /**
     * Outcome codes produced by getVerificationStateString for the l field of verificationEnded.
     */
    private static final String PARAM_VERIFICATION_FAIL = "0";
    private static final String PARAM_VERIFICATION_SUCCESS = "1";
    private static final String PARAM_VERIFICATION_ALREADY_VERIFIED = "2";
    private static final String PARAM_VERIFICATION_ERROR = "-1";

    public static final String PARAM_MUSIC_BUTTON = "MusicButton";

    /**
     * Names and tags for notification events. These events carry a notification or push id in st3
     * instead of the session id.
     */
    private static final String PARAM_NOTIF_SENT = "MobileNotifSent";
    private static final String PARAM_NOTIF_TYPE_LOCAL = "Local";
    private static final String PARAM_NOTIF_CAMPAIGN_TYPE_YOUR_TURN = "YourTurn";
    private static final String PARAM_NOTIF_OPEN = "MobileNotifOpen";
    private static final String PARAM_NOTIF_TYPE_REMOTE = "Remote";

    /**
     * Receives every event built here. This class only calls sendEvent and getSessionId on it.
     */
    private KontagentInterface kontagent;
    private Logger logger;

    /**
     * Id shared by the three video-widget events. Only admobVideoWigdetOnScreenEvent sets it, so a
     * watch or completed event sent before any on-screen event carries a null st3.
     */
    private String uniqueIdForAdmob;

    @Inject
    public KontagentGamingLibHelper(Logger logger, KontagentInterface kontagent) {
        this.kontagent = kontagent;
        this.logger = logger;
    }

    /**
     * Each call builds a new parameter object, so no field values carry over between events. Store
     * events put the market code in l and leave st1 and st2 null.
     */
    public void storeAccessStarted(IabFactoryInterface.MarketType storeType) {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_STORE_ACCESS_START;
        eventParameters.st3 = kontagent.getSessionId();
        eventParameters.l = getMarketTypeString(storeType);

        kontagent.sendEvent(eventParameters);
    }

    /**
     * Uses the same session id and market code as storeAccessStarted; only the event name differs.
     */
    public void storeAccessEnded(IabFactoryInterface.MarketType storeType) {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_STORE_ACCESS_END;
        eventParameters.st3 = kontagent.getSessionId();
        eventParameters.l = getMarketTypeString(storeType);

        kontagent.sendEvent(eventParameters);
    }

    /**
     * Fraud check start, tagged PHP and Fraud. v is always "0" because this path takes no retry
     * flag.
     */
    public void fraudControlStarted() {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_PAYMENT_BACKEND_REQUEST_START;
        eventParameters.st1 = KontagentGamingLibHelper.PARAM_PHP;
        eventParameters.st2 = KontagentGamingLibHelper.PARAM_FRAUD;
        eventParameters.st3 = kontagent.getSessionId();
        eventParameters.v = KontagentGamingLibHelper.PARAM_NOT_RETRY;

        kontagent.sendEvent(eventParameters);
    }

    /**
     * fraudResult is copied unchanged into l, so a null result is sent as null.
     */
    public void fraudControlEnded(String fraudResult) {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_PAYMENT_BACKEND_REQUEST_END;
        eventParameters.st1 = KontagentGamingLibHelper.PARAM_PHP;
        eventParameters.st2 = KontagentGamingLibHelper.PARAM_FRAUD;
        eventParameters.st3 = kontagent.getSessionId();
        eventParameters.l = fraudResult;
        eventParameters.v = KontagentGamingLibHelper.PARAM_NOT_RETRY;

        kontagent.sendEvent(eventParameters);
    }

    /**
     * Shares the event name PaymentBackendRequestStart with fraudControlStarted; st2 set to
     * Verification rather than Fraud separates them. For example, isRetry true gives v "1".
     */
    public void verificationStarted(boolean isRetry) {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_PAYMENT_BACKEND_REQUEST_START;
        eventParameters.st1 = KontagentGamingLibHelper.PARAM_PHP;
        eventParameters.st2 = KontagentGamingLibHelper.PARAM_VERIFICATION;
        eventParameters.st3 = kontagent.getSessionId();
        eventParameters.v = getRetryString(isRetry);

        kontagent.sendEvent(eventParameters);
    }

    /**
     * l holds the mapped outcome. For example, ALREADY_VERIFIED with isRetry false gives l "2" and
     * v "0". A null verificationState makes the switch in getVerificationStateString throw
     * NullPointerException before anything is sent.
     */
    public void verificationEnded(boolean isRetry, PurchaseVerificationEvent.VerificationState verificationState) {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_PAYMENT_BACKEND_REQUEST_END;
        eventParameters.st1 = KontagentGamingLibHelper.PARAM_PHP;
        eventParameters.st2 = KontagentGamingLibHelper.PARAM_VERIFICATION;
        eventParameters.st3 = kontagent.getSessionId();
        eventParameters.v = getRetryString(isRetry);
        eventParameters.l = getVerificationStateString(verificationState);

        kontagent.sendEvent(eventParameters);
    }

    /**
     * Store payment start. Apart from the event name, only the session id and the market code in l
     * are set.
     */
    public void paymentRequestToStoreStarted(IabFactoryInterface.MarketType storeType) {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_PAYMENT_STORE_REQUEST_START;
        eventParameters.st3 = kontagent.getSessionId();
        eventParameters.l = getMarketTypeString(storeType);

        kontagent.sendEvent(eventParameters);
    }

    /**
     * transactionState and transactionError go unchanged into st1 and st2, so the store outcome is
     * recorded exactly as the caller formats it. The market code goes in l.
     */
    public void paymentRequestToStoreEnded(IabFactoryInterface.MarketType marketType, final String transactionState, final String transactionError) {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_PAYMENT_STORE_REQUEST_END;
        eventParameters.st1 = transactionState;
        eventParameters.st2 = transactionError;
        eventParameters.st3 = kontagent.getSessionId();
        eventParameters.l = getMarketTypeString(marketType);

        kontagent.sendEvent(eventParameters);
    }

    /**
     * In-app item loading uses the LoadingBackendStart/End names, which the socket and hash
     * brackets also use. The PHP and InAppItems tags tell this bracket apart.
     */
    public void inAppItemsFetchingStarted() {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_LOADING_BACKEND_START;
        eventParameters.st1 = KontagentGamingLibHelper.PARAM_PHP;
        eventParameters.st2 = KontagentGamingLibHelper.PARAM_IN_APP_ITEMS;
        eventParameters.st3 = kontagent.getSessionId();

        kontagent.sendEvent(eventParameters);
    }

    public void inAppItemsFetchingEnded() {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_LOADING_BACKEND_END;
        eventParameters.st1 = KontagentGamingLibHelper.PARAM_PHP;
        eventParameters.st2 = KontagentGamingLibHelper.PARAM_IN_APP_ITEMS;
        eventParameters.st3 = kontagent.getSessionId();

        kontagent.sendEvent(eventParameters);
    }

    /**
     * Login bracket events set only the event name and the session id.
     */
    public void facebookLoginStarted() {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_FACEBOOK_CONNECT_START;
        eventParameters.st3 = kontagent.getSessionId();

        kontagent.sendEvent(eventParameters);
    }

    public void facebookLoginEnded() {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_FACEBOOK_CONNECT_END;
        eventParameters.st3 = kontagent.getSessionId();

        kontagent.sendEvent(eventParameters);
    }

    /**
     * The tags Java and Socket separate this bracket from the PHP-tagged events that share the
     * LoadingBackendStart/End names.
     */
    public void socketConnectionStarted() {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_LOADING_BACKEND_START;
        eventParameters.st1 = KontagentGamingLibHelper.PARAM_JAVA;
        eventParameters.st2 = KontagentGamingLibHelper.PARAM_SOCKET;
        eventParameters.st3 = kontagent.getSessionId();

        kontagent.sendEvent(eventParameters);
    }

    public void socketConnectionEnded() {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_LOADING_BACKEND_END;
        eventParameters.st1 = KontagentGamingLibHelper.PARAM_JAVA;
        eventParameters.st2 = KontagentGamingLibHelper.PARAM_SOCKET;
        eventParameters.st3 = kontagent.getSessionId();

        kontagent.sendEvent(eventParameters);
    }

    /**
     * The three disconnect methods send the same Disconnect event and differ only in st1: Network,
     * Logout or Background.
     */
    public void networkDisconnected() {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_DISCONNECT;
        eventParameters.st1 = KontagentGamingLibHelper.PARAM_NETWORK;
        eventParameters.st3 = kontagent.getSessionId();

        kontagent.sendEvent(eventParameters);
    }

    public void logoutDisconnected() {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_DISCONNECT;
        eventParameters.st1 = KontagentGamingLibHelper.PARAM_LOGOUT;
        eventParameters.st3 = kontagent.getSessionId();

        kontagent.sendEvent(eventParameters);
    }

    public void backgroundDisconnected() {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_DISCONNECT;
        eventParameters.st1 = KontagentGamingLibHelper.PARAM_BACKGROUND;
        eventParameters.st3 = kontagent.getSessionId();

        kontagent.sendEvent(eventParameters);
    }

    /**
     * The slow-connection and reconnect events carry only the name and the session id; st1, st2, l
     * and v stay null.
     */
    public void connectionSlowed() {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_SLOW_CONNECTION;
        eventParameters.st3 = kontagent.getSessionId();

        kontagent.sendEvent(eventParameters);
    }

    public void reconnectRequested() {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_RECONNECT_REQUEST;
        eventParameters.st3 = kontagent.getSessionId();

        kontagent.sendEvent(eventParameters);
    }

    /**
     * Hash bracket, tagged PHP and Hash under the shared loading-backend event names.
     */
    public void hashRequestStarted() {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_LOADING_BACKEND_START;
        eventParameters.st1 = KontagentGamingLibHelper.PARAM_PHP;
        eventParameters.st2 = KontagentGamingLibHelper.PARAM_HASH;
        eventParameters.st3 = kontagent.getSessionId();

        kontagent.sendEvent(eventParameters);
    }

    public void hashRequestEnded() {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = KontagentGamingLibHelper.PARAM_LOADING_BACKEND_END;
        eventParameters.st1 = KontagentGamingLibHelper.PARAM_PHP;
        eventParameters.st2 = KontagentGamingLibHelper.PARAM_HASH;
        eventParameters.st3 = kontagent.getSessionId();

        kontagent.sendEvent(eventParameters);
    }

    /**
     * uniqueNotifId takes the place of the session id in st3, so this event does not call
     * getSessionId. st1 is fixed to Local and st2 to YourTurn.
     */
    public void localNotificationYourTurnSent(final String uniqueNotifId) {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = PARAM_NOTIF_SENT;
        eventParameters.st1 = PARAM_NOTIF_TYPE_LOCAL;
        eventParameters.st2 = PARAM_NOTIF_CAMPAIGN_TYPE_YOUR_TURN;
        eventParameters.st3 = uniqueNotifId;

        kontagent.sendEvent(eventParameters);
    }

    /**
     * Only the name and pushId are set; st1 and st2 are left null.
     */
    public void notificationOpened(final String pushId) {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = PARAM_NOTIF_OPEN;
        eventParameters.st3 = pushId;

        kontagent.sendEvent(eventParameters);
    }

    /**
     * Level and chips are sent as decimal strings. For example, userLevel 12 and userChip 5000
     * give l "12" and v "5000". No session id is attached.
     */
    public void musicPanelOpened(int userLevel, long userChip) {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = PARAM_MUSIC_BUTTON;
        eventParameters.st1 = PARAM_FIRST_BUTTON;
        eventParameters.l = String.valueOf(userLevel);
        eventParameters.v = String.valueOf(userChip);

        kontagent.sendEvent(eventParameters);
    }

    /**
     * Same as musicPanelOpened except that st1 is SecondButton instead of FirstButton.
     */
    public void musicButtonClicked(int userLevel, long userChip) {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = PARAM_MUSIC_BUTTON;
        eventParameters.st1 = PARAM_SECOND_BUTTON;
        eventParameters.l = String.valueOf(userLevel);
        eventParameters.v = String.valueOf(userChip);

        kontagent.sendEvent(eventParameters);
    }


    /**
     * Starts a new video-widget sequence. Each call overwrites uniqueIdForAdmob, so later watch
     * and completed events are grouped under the most recent on-screen event.
     */
    public void admobVideoWigdetOnScreenEvent(int userLevel, long userChips) {
        // The id is the current millisecond clock value as a decimal string. Two on-screen events
        // in the same millisecond would get the same id.
        uniqueIdForAdmob = String.valueOf(System.currentTimeMillis());
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = PARAM_ADMOB;
        eventParameters.st1 = PARAM_ADMOB_SCREEN;
        eventParameters.st3 = uniqueIdForAdmob;
        eventParameters.l = String.valueOf(userLevel);
        eventParameters.v = String.valueOf(userChips);

        kontagent.sendEvent(eventParameters);
    }

    /**
     * Reads uniqueIdForAdmob without setting it, so this event must follow
     * admobVideoWigdetOnScreenEvent to share that event's id.
     */
    public void admobVideoWatchEvent(int userLevel, long userChips) {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = PARAM_ADMOB;
        eventParameters.st1 = PARAM_ADMOB_WATCH;
        eventParameters.st3 = uniqueIdForAdmob;
        eventParameters.l = String.valueOf(userLevel);
        eventParameters.v = String.valueOf(userChips);

        kontagent.sendEvent(eventParameters);
    }

    /**
     * Reuses the last on-screen id in the same way as admobVideoWatchEvent, with st1 set to
     * Completed.
     */
    public void admobVideoCompletedEvent(int userLevel, long userChips) {
        KontagentInterface.KontagentEventParameters eventParameters = new KontagentInterface.KontagentEventParameters();
        eventParameters.n = PARAM_ADMOB;
        eventParameters.st1 = PARAM_ADMOB_COMPLETED;
        eventParameters.st3 = uniqueIdForAdmob;
        eventParameters.l = String.valueOf(userLevel);
        eventParameters.v = String.valueOf(userChips);

        kontagent.sendEvent(eventParameters);
    }

    private String getRetryString(boolean isRetry) {
        return isRetry ? KontagentGamingLibHelper.PARAM_IS_RETRY : KontagentGamingLibHelper.PARAM_NOT_RETRY;
    }

    /**
     * A VerificationState constant not listed in the switch leaves the result null. A null
     * argument throws NullPointerException at the switch.
     */
    private String getVerificationStateString(PurchaseVerificationEvent.VerificationState verificationState) {
        String verificationStateValue = null;
        switch (verificationState) {
            case SUCCESS:
                verificationStateValue = PARAM_VERIFICATION_SUCCESS;
                break;
            case FAILED:
                verificationStateValue = PARAM_VERIFICATION_FAIL;
                break;
            case ALREADY_VERIFIED:
                verificationStateValue = PARAM_VERIFICATION_ALREADY_VERIFIED;
                break;
            case ERROR:
                verificationStateValue = PARAM_VERIFICATION_ERROR;
                break;
        }
        return verificationStateValue;
    }

    /**
     * A MarketType other than GOOGLE or AMAZON leaves l null. A null argument throws
     * NullPointerException here, before the calling method reaches sendEvent.
     */
    private String getMarketTypeString(IabFactoryInterface.MarketType marketType) {
        String marketTypeString = null;
        switch (marketType){
            case GOOGLE:
                marketTypeString = PARAM_MARKET_PLAY_STORE;
                break;
            case AMAZON:
                marketTypeString = PARAM_MARKET_AMAZON;
                break;
        }
        return marketTypeString;
    }
}
