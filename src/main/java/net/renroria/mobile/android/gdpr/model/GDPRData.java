package net.renroria.mobile.android.gdpr.model;

/**
 * The player's GDPR settings from the login response. ParcelableGDPRData writes and reads the
 * fields in the constructor's parameter order.
 */
public class GDPRData {
    public final String appId;
    public final String meldelixId;
    public final String authToken;
    public final String csUrl;
    public final String gdprPortalUrl;
    public final String popupUrl;
    public final String pinServiceUrl;

    public GDPRData(String appId, String meldelixId, String authToken, String csUrl, String gdprPortalUrl, String popupUrl, String pinServiceUrl) {
        this.appId = appId;
        this.meldelixId = meldelixId;
        this.authToken = authToken;
        this.csUrl = csUrl;
        this.gdprPortalUrl = gdprPortalUrl;
        this.popupUrl = popupUrl;
        this.pinServiceUrl = pinServiceUrl;
    }
}
