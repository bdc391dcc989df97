package net.renroria.mobile.android.common.uuid;

public interface UUIdInterface {

    /**
     * @return the identifier of this device
     */
    String getDeviceIdentifier();
}
