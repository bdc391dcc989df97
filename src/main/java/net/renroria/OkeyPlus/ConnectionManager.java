/*
 * Builds every server endpoint URL by appending a fixed path to one shared base host, chosen among
 * production, development and test hosts. The production host comes from the okeyplus.server
 * system property when it is set. changeConnectionType swaps the base host, and each URL method
 * reads it at call time, so only URLs built after a switch use the new host. Some templates carry
 * %s placeholders that callers fill in. The campaign URL is kept apart from the base host and is
 * set from outside.
 */
package net.renroria.OkeyPlus;

public class ConnectionManager {

    public static final String APP_NAME = "Okey Plus";

    private static final int PROD_TYPE = 0;
    private static final int DEV_TYPE = 1;
    private static final int TEST_TYPE = 2;

    /**
     * Read once, when the class is initialised; setting the property afterwards has no effect.
     */
    private static final String PROD_HOST = System.getProperty("okeyplus.server", "https://game.example");
    private static final String DEV_HOST = "https://dev.game.example";
    private static final String TEST_HOST = "https://test.game.example";

    /**
     * Starts as production and is the only state the URL methods depend on; a string already
     * returned keeps the host it was built with.
     */
    private static String BASE_HOST = PROD_HOST;

    public static final boolean DEBUG = true;
    public static final String ONE_SIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Null until setCampaignUrl is called; campaignUrl returns whatever was stored, unchanged.
     */
    private static String CAMPAIGN_URL;

    public static final int TIMEOUT = 10000;

    public static String verificationUrl() {
        return BASE_HOST + "/npe/mobile_callback.php";
    }

    public static String loginUrl() {
        return BASE_HOST + "/mobile_login.php";
    }

    public static String skuCampaignUrl() {
        // Holds one %s placeholder for the user id, which the caller must fill before use.
        return BASE_HOST + "/npe/mobile_products.php?uid=%s";
    }

    public static String facebookStatusUrl() {
        return BASE_HOST + "/facebook_status.php";
    }

    public static String campaignStatusUrl() {
        return BASE_HOST + "/npe/campaign_status.php";
    }

    public static String paymentStatusUrl() {
        return BASE_HOST + "/payment_info.php";
    }

    public static String partnerCampaignUrl() {
        return BASE_HOST + "/get_partner_event_data.php";
    }

    public static String feedbackViewUrl() {
        return BASE_HOST + "/scr/";
    }

    public static String feedbackSendImageUrl() {
        return BASE_HOST + "/image.php";
    }

    public static String feedbackPostUrl() {
        return BASE_HOST + "/bugReport.php";
    }

    public static String admobServiceUrl() {
        return BASE_HOST + "/admob_ads.php";
    }

    public static String fraudCheckUrl() {
        return BASE_HOST + "/fraud_check.php";
    }

    public static String tosIntroUrl() {
        // Ends with an empty lang= value, so the caller appends the language code directly to the
        // returned string.
        return BASE_HOST + "/legal_redirect.php?type=tos&lang=";
    }

    public static String ppIntroUrl() {
        return BASE_HOST + "/legal_redirect.php?type=pp&lang=";
    }

    public static String campaignUrl() {
        return CAMPAIGN_URL;
    }

    public static void setCampaignUrl(String campaignUrl) {
        CAMPAIGN_URL = campaignUrl;
    }

    public static String reportUrl() {
        return BASE_HOST + "/profileReport.php";
    }

    public static String getPepsiTicketServiceUrl() {
        // Four %s placeholders in this order: uid, timestamp, hash, ticket value.
        return BASE_HOST + "/checkPepsiTicketNew.php?uid=%s&timestamp=%s&hash=%s&pepsi_ticket=%s&request_version=2";
    }

    public static String getExchangeUrl() {
        return BASE_HOST + "/npe/ticket_by_chip.php";
    }

    public static String getFreeTicketUrl() {
        return BASE_HOST + "/get_daily_free_ticket.php";
    }

    public static String getGiftByLinkServiceUrl() {
        return BASE_HOST + "/gift_by_link.php";
    }

    /**
     * Any code other than DEV_TYPE or TEST_TYPE selects production, so changeConnectionType(5)
     * sets the base host to PROD_HOST. The type is logged before the switch and the resulting host
     * after it, both through the activity's logger.
     */
    public static void changeConnectionType(int type) {
        OkeyPlusActivity.getInstance().log.d("New connection type = " + type);
        switch (type) {
            case DEV_TYPE:
                BASE_HOST = DEV_HOST;
                break;
            case TEST_TYPE:
                BASE_HOST = TEST_HOST;
                break;
            case PROD_TYPE:
                BASE_HOST = PROD_HOST;
                break;
            default:
                BASE_HOST = PROD_HOST;
                break;
        }

        OkeyPlusActivity.getInstance().log.d("New base host = " + BASE_HOST);
    }

    /**
     * Compares strings, not the chosen type: if the okeyplus.server property equals the dev host,
     * this returns true even after switching to DEV_TYPE.
     */
    public static boolean isProd() {
        return BASE_HOST.equals(PROD_HOST);
    }
}
