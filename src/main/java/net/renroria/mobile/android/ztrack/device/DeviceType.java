package net.renroria.mobile.android.ztrack.device;

/**
 * Client type sent as clientId with every logMulti request. The desktop data reports 0.
 */
public enum DeviceType {
    ANDROID(1), AMAZON(2);

    private final int id;

    DeviceType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
