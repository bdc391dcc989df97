/*
 * Holds fixed player data. AdmobManagerAndroid reads only userId and deviceType, sending them as
 * the uid and device_type request parameters.
 */
package net.renroria.mobile.android.admob;

public class AdmobUser {
    private String userId;
    private int level;
    private long chips;
    private String deviceType;

    public AdmobUser(String userId, int level, long chips, String deviceType){
        this.userId = userId;
        this.level = level;
        this.chips = chips;
        this.deviceType = deviceType;
    }

    public long getChips() {
        return chips;
    }

    public int getLevel() {
        return level;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceType(){ return deviceType; }
}
