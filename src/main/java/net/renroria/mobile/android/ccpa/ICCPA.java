package net.renroria.mobile.android.ccpa;

import net.renroria.mobile.android.eos.EOSConfig;
import net.renroria.mobile.android.eos.IEOS;

/**
 * The player's CCPA status, taken from an EOS experiment, and the way to the CCPA service page.
 * updateConfig adds the experiment to an EOS request; initialize reads its result.
 */
public interface ICCPA {

    void initialize(IEOS eos, String zid, String pinServiceUrl, String appId, String appToken);

    void update(IEOS eos);

    boolean isPlayerOptedOut(String playerZid);

    boolean shouldShowCCPAOption(String playerZid);

    boolean shouldBlock();

    void goToServicePage();

    /**
     * True once after goToServicePage opened the service page.
     */
    boolean consumeHasServiceRedirection();

    void updateConfig(EOSConfig config);
}
