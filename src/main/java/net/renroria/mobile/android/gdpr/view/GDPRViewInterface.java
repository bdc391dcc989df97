/*
 * Contract between the GDPR service and its view, plus the constants that GDPRView and
 * GDPRActivity share to choose and build each popup page.
 */
package net.renroria.mobile.android.gdpr.view;

import net.renroria.mobile.android.gdpr.model.GDPRData;

public interface GDPRViewInterface {

    /**
     * Type codes sent in the GDPR_TYPE extra and switched on in prepareWebViewUrl.
     */
    public static final int GDPR_DATA_REQUEST = 1;
    public static final int GDPR_SUSPENDED_REQUEST = 2;
    public static final int GDPR_TO_BE_DELETED_REQUEST = 3;

    public static final String POPUP_DATA_REQUEST = "dataRequest.html";
    public static final String POPUP_SUSPENDED = "suspended.html";
    public static final String POPUP_TO_BE_DELETED = "accountDeleted.html";

    /**
     * Each %s is filled by position: seven values here, three for suspended and five for
     * to-be-deleted, in the order prepareWebViewUrl passes them.
     */
    public static final String DATA_REQUEST_URL_PARAMETERS = "?zid=%s&pin=%s&appId=%s&gdprBaseUrl=%s&csUrl=%s&language=%s&banned=%s";
    public static final String SUSPENDED_URL_PARAMETERS = "?zid=%s&csUrl=%s&language=%s";
    public static final String TO_BE_DELETED_URL_PARAMETERS ="?zid=%s&pin=%s&appId=%s&gdprBaseUrl=%s&language=%s";

    void showDataRequestUI(GDPRData gdprData, String pin, String language);

    void showDataRequestUIForBannedUser(GDPRData gdprData, String pin, String language);

    void showSuspendedUI(GDPRData gdprData, String language);

    void showToBeDeletedUI(GDPRData gdprData, String pin, String language);

    void start();
}
