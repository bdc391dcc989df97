package net.renroria.mobile.android.buildinfo;

/**
 * A common view of device and app build details. AndroidBuild reads them from the device and
 * package manager, while DesktopBuild returns fixed values.
 */
public interface ApplicationBuildInterface {

    /**
     * Callbacks may arrive on a background thread rather than the caller's thread.
     */
    public interface GoogleAdvertisingIdListener{
        public void onAdvertisingIdReceived(String adId);
        public void onError(String errorMessage);
    }

    /** Manifacturer response.Build.manifacturer */
    public String getManifacturer();

    /** Model response.Build.model */
    public String getModel();

    /** OperatingSystem version response.Build.version */
    public String getOperatingSystem();

    /** App version string. */
    public String getAppVersion();

    /** App version code. */
    public int getAppVersionCode();

    /** Is the build debug version. */
    public boolean isDebug();

    /** Is the build from the amazon appstore */
    public boolean isAmazon();

    /** Returns the package name of the app */
    public String getPackageName();

    /** Delivers the google advertising identifier to the listener. */
    public void getGoogleAdvertisingId(GoogleAdvertisingIdListener listener);

    /** API level */
    public int getSdkInt();
    /** SDK Version */
    public String getSdk();
    /** SDK Codename */
    public String getCodename();

    public String getBrand();
    public String getDevice();
    public String getProduct();
    public String getDisplay();
    public String getId();
    public String getBoard();
    public String getHardware();
    public String getCpuAbi1();
    public String getCpuAbi2();
    public String getBootloader();
    public String getUser();
    public String getHost();
    public String getTags();
    public String getType();

    /**
     * Fresh install status. True if the app has not been updated since it was installed,
     * or if the install and update times are unknown.
     * */
    public boolean isFreshInstall();

    /**
     * True for the first initialize after install, tracked by a flag kept in preferences.
     */
    public boolean isFirstSession();
}
