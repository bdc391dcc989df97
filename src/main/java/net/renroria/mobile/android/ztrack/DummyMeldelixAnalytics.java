/*
 * Implements every IMeldelixAnalytics method with an empty body, so calls are accepted and
 * ignored. No events are sent and no user state is kept. A callback passed to
 * setNetworkErrorCallback is never stored or invoked.
 */
package net.renroria.mobile.android.ztrack;

import net.renroria.mobile.android.ztrack.event.CountEvent;
import net.renroria.mobile.android.ztrack.event.PaymentEvent;
import net.renroria.mobile.android.ztrack.model.ZTrackAuthModel;

public class DummyMeldelixAnalytics implements IMeldelixAnalytics {
    @Override
    public void initialize() {}

    @Override
    public void userAuthenticated(ZTrackAuthModel model) {}

    @Override
    public void resetUser() {}

    @Override
    public void sendLevelUpEvent(int level) {}

    @Override
    public void sendCountEvent(CountEvent event) {}

    @Override
    public void sendLanguageEvent(String code, boolean isUserSelected) {}

    @Override
    public void sendPaymentEvent(PaymentEvent event) {}

    @Override
    public void sendAssociateAdjustEvent(String adjustUserId) {}

    @Override
    public void setNetworkErrorCallback(ErrorCallback callback) {}
}
