package net.renroria.mobile.android.ztrack.device;

/**
 * Device facts sent with ztrack events. Some values (the advertising id) arrive asynchronously;
 * the listener given to initialize is told once they are all available.
 */
public interface IDeviceData {

    interface DeviceDataListener {
        void onDeviceDataReady();
    }

    void initialize(DeviceDataListener listener);

    String getDeviceId();

    String getAdId();

    String getCarrierName();

    String getConnectionType();

    String getTimeZone();

    boolean isOnline();

    /**
     * The clientId sent with every logMulti request, see {@link DeviceType}.
     */
    int getClientTypeId();

    boolean isAdTrackingLimited();
}
