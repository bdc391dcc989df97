/*
 * Keeps each player's CCPA status in a cache keyed by zid, filled from the variant of an
 * experiment fetched from the IEOS object. Opt-out, show-option and block queries are all answered
 * from that cache. initialize stores the ids and runs the first update. updateConfig registers the
 * same experiment key that update reads, so the two strings must stay equal. goToServicePage
 * fetches a pin asynchronously, opens the service page and sets a flag that
 * consumeHasServiceRedirection reads and clears.
 */
package net.renroria.mobile.android.ccpa;

import net.renroria.mobile.android.ccpa.cache.ICCPACache;
import net.renroria.mobile.android.common.util.AndroidUtilsInterface;
import net.renroria.mobile.android.eos.EOSConfig;
import net.renroria.mobile.android.eos.EOSData;
import net.renroria.mobile.android.eos.IEOS;
import net.renroria.mobile.android.gdpr.pin.GDPRPinInterface;
import net.renroria.mobile.android.log.Logger;

public class AndroidCCPA implements ICCPA {

    private ICCPACache cache;
    private GDPRPinInterface pinService;
    private AndroidUtilsInterface androidUtils;
    private Logger log;

    private String zid;
    private String pinServiceUrl;
    private String appId;
    private String appToken;
    private boolean hasServiceRedirection;

    /**
     * Three placeholders, filled in order with appId, zid and pin.
     */
    private static final String CCPA_SERVICE_URL = "https://privacy.example/portal/#/app/%s/player/%s/ccpa?playerPin=%s";
    private static final String LOG_FORMAT = "CCPA, %s";

    public AndroidCCPA(ICCPACache cache, GDPRPinInterface pinService, AndroidUtilsInterface androidUtils, Logger logger) {
        this.cache = cache;
        this.pinService = pinService;
        this.androidUtils = androidUtils;
        this.log = logger;
    }

    @Override
    public void initialize(IEOS eos, String zid, String pinServiceUrl, String appId, String appToken) {
        this.zid = zid;
        this.pinServiceUrl = pinServiceUrl;
        this.appId = appId;
        this.appToken = appToken;
        update(eos);
    }

    @Override
    public void update(IEOS eos) {

        String experimentKey = "ccpa_all_games";
        log("experimentKey : " + experimentKey);

        // get from EOS
        EOSData ccpaExperiment = eos.getExperiment(experimentKey);
        log("ccpaExperiment : " + ccpaExperiment);

        // The variant must match a status string exactly; an unknown or null variant gives null
        // and nothing is saved, which leaves any earlier cached status in place. For example
        // "holdout" saves the value of HOLD_OUT.
        CCPAStatus status = CCPAStatus.fromString(ccpaExperiment.variant);
        log("status : " + status);

        if (status != null) {
            // Always saved under the zid given to initialize, not under any player passed in.
            cache.savePlayerStatus(zid, status.value);
            log("savePlayerStatus : " + status);
        }
    }

    @Override
    public boolean isPlayerOptedOut(String playerZid) {
        // Case-sensitive match against "OptedOut"; a zid missing from the cache counts as not
        // opted out.
        if(cache.hasZid(playerZid)) {
            String status = cache.readStatus(playerZid);
            return status != null && status.equals(CCPAStatus.OPTED_OUT.value);
        }
        return false;
    }

    @Override
    public boolean shouldShowCCPAOption(String playerZid) {
        if (!cache.hasZid(playerZid)) {
            return false;
        }
        String status = cache.readStatus(playerZid);
        // True for any stored status other than control or holdout, including OptedIn, OptedOut,
        // InCaNoStatus and any other string already in the cache.
        return status != null && !status.equals(CCPAStatus.CONTROL.value) && !status.equals(CCPAStatus.HOLD_OUT.value);
    }

    @Override
    public boolean shouldBlock() {
        // Blocks if any cached player has opted out, not only the current zid; an empty cache
        // gives false.
        for (String key : cache.getKeys()) {
            log("cache key : " + key);
            String value = cache.readStatus(key);
            log("cache value : " + value);
            if (value != null && value.equals(CCPAStatus.OPTED_OUT.value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void goToServicePage() {
        pinService.get(pinServiceUrl, appId, zid, appToken, new GDPRPinInterface.PinCallback() {
            @Override
            public void onPinReceived(String pin) {
                log("CCPA PIN received");
                String ccpaServicePage = String.format(CCPA_SERVICE_URL, appId, zid, pin);

                // The logged URL replaces the pin with ***, so the pin itself is kept out of the
                // log.
                log("CCPA service URL : " + String.format(CCPA_SERVICE_URL, appId, zid, "***"));
                androidUtils.openBrowserWithUrl(ccpaServicePage);
                // Set only on success, from the callback, which may run after goToServicePage has
                // returned; onPinIssue leaves the flag unchanged.
                hasServiceRedirection = true;
            }

            @Override
            public void onPinIssue() {
                log("Pin couldn't be retrieved!");
            }
        });
    }

    @Override
    public boolean consumeHasServiceRedirection() {
        // Read-and-clear, so each successful redirect yields true exactly once.
        boolean rtnValue = hasServiceRedirection;
        hasServiceRedirection = false;
        return rtnValue;
    }

    @Override
    public void updateConfig(EOSConfig config) {
        log("updateConfig, env : " + config.environment);
        config.addExperiment("ccpa_all_games");
    }

    private void log(String msg) {
        log.d(String.format(LOG_FORMAT, msg));
    }

    enum CCPAStatus {
        OPTED_IN("OptedIn"),
        OPTED_OUT("OptedOut"),
        IN_CA_NO_STATUS("InCaNoStatus"),
        CONTROL("control"),
        HOLD_OUT("holdout");

        public String value;

        CCPAStatus(String value) {
            this.value = value;
        }

        /**
         * Returns null when nothing matches, including for a null str, because equals on a value
         * string returns false for null.
         */
        public static CCPAStatus fromString(String str) {
            for (CCPAStatus status : CCPAStatus.values()) {
                if (status.value.equals(str)) {
                    return status;
                }
            }
            return null;
        }
    }
}
