/*
 * Provides an IDeviceData that gathers nothing. Every getter returns null, false or 0, and
 * initialize never calls the listener, so code waiting on onDeviceDataReady gets no callback.
 */
package net.renroria.mobile.android.ztrack.device;

public class DesktopDeviceData implements IDeviceData {
    @Override
    public void initialize(DeviceDataListener listener) {

    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public String getCarrierName() {
        return null;
    }

    @Override
    public String getConnectionType() {
        return null;
    }

    @Override
    public String getTimeZone() {
        return null;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public int getClientTypeId() {
        return 0;
    }

    @Override
    public boolean isAdTrackingLimited() {
        return false;
    }
}
