package net.renroria.mobile.android.ztrack.builddata;

/**
 * Has no device information: both strings are null and the version code is 0.
 */
public class DesktopBuildData implements IBuildData {
    @Override
    public void initialize() {

    }

    @Override
    public String getBrandAndModel() {
        return null;
    }

    @Override
    public String getOperatingSystem() {
        return null;
    }

    @Override
    public int getAppVersionCode() {
        return 0;
    }
}
