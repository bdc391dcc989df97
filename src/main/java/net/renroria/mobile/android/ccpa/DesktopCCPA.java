/*
 * Implements the CCPA interface with no behaviour. Initialization, updates, config changes and the
 * service page do nothing, and every query returns false. Callers therefore never block, never
 * show the option and never see a pending redirect.
 */
package net.renroria.mobile.android.ccpa;

import net.renroria.mobile.android.eos.EOSConfig;
import net.renroria.mobile.android.eos.IEOS;

public class DesktopCCPA implements ICCPA {
    @Override
    public void initialize(IEOS eos, String zid, String pinServiceUrl, String appId, String appToken) {
        //NOOP
    }

    @Override
    public void update(IEOS eos) {
        //NOOP
    }

    @Override
    public boolean isPlayerOptedOut(String playerZid) {
        return false;
    }

    @Override
    public boolean shouldShowCCPAOption(String playerZid) {
        return false;
    }

    @Override
    public boolean shouldBlock() {
        return false;
    }

    @Override
    public void goToServicePage() {
        //NOOP
    }

    @Override
    public boolean consumeHasServiceRedirection() {
        return false;
    }

    @Override
    public void updateConfig(EOSConfig config) {
        //NOOP
    }
}
