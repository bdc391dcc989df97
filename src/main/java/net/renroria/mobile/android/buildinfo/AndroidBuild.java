/*
 * Collects device, OS and installed-package details into fields when initialize runs, and serves
 * them through the ApplicationBuildInterface getters. initialize must be called before any getter;
 * until then strings are null and numbers are zero. Without it, getGoogleAdvertisingId also
 * returns without calling the listener, because no activity is held. initialize also consumes a
 * one-time flag in the preferences to mark the first session. The advertising id is fetched on a
 * background AsyncTask and cached in a field, and once cached, later requests answer from that
 * cache.
 */
package net.renroria.mobile.android.buildinfo;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import net.renroria.mobile.android.common.util.PreferencesInterface;

public class AndroidBuild implements ApplicationBuildInterface {

    /**
     * Preference key whose default of true means the flag has not been consumed yet; initialize
     * flips it to false.
     */
    private static final String PREF_FIRST_SESSION_KEY = "first_session";

    private String manifacturer;
    private String model;
    private String operationSystem;

    private String appVersion;
    private int appVersionCode;

    private String sdk;
    private int sdkInt;
    private String codename;
    private String brand;
    private String device;
    private String product;
    private String display;
    private String id;
    private String board;
    private String hardware;
    private String cpuAbi1;
    private String cpuAbi2;
    private String bootloader;
    private String user;
    private String host;
    private String tags;
    private String type;

    /**
     * Only changed through setDebug; initialize never touches it.
     */
    private boolean debug = false;
    private boolean isAmazon = false;

    private Activity activity;
    private long firstInstallTime;
    private long lastUpdateTime;
    private String packageName;

    private PreferencesInterface preferences;
    /**
     * Written by FetchGoogleAdIdTask on its background thread; once non-null,
     * getGoogleAdvertisingId answers synchronously from it.
     */
    private String googleAdvertisingId = null;
    /**
     * True only for the instance whose initialize found the stored flag missing or true; it is
     * never reset, so it stays true for that instance's lifetime.
     */
    private boolean isFirstSession = false;

    public AndroidBuild(PreferencesInterface preferences){
        this.preferences = preferences;
    }

    public void initialize(Activity activity){

        manifacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        this.activity = activity;
        operationSystem = Build.VERSION.RELEASE;


        // If the package lookup fails, appVersion gets a marker string and both times become 0,
        // while appVersionCode and packageName keep their defaults of 0 and null; the zero times
        // make isFreshInstall report true.
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            appVersion = pInfo.versionName;
            appVersionCode = pInfo.versionCode;
            packageName = pInfo.packageName;
            firstInstallTime = pInfo.firstInstallTime;
            lastUpdateTime = pInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "No Version!!!";
            firstInstallTime = 0;
            lastUpdateTime = 0;
        }

        // Read with default true, then written false at once, so only the first initialize against
        // fresh preferences sets isFirstSession; later calls, in this run or a later one, see
        // false.
        if (preferences.getBoolean(PREF_FIRST_SESSION_KEY, true)) {
            preferences.putBoolean(PREF_FIRST_SESSION_KEY, false);
            isFirstSession = true;
        }

        sdkInt = Build.VERSION.SDK_INT;
        sdk = Build.VERSION.SDK;
        codename = Build.VERSION.CODENAME;

        brand = Build.BRAND;
        device = android.os.Build.DEVICE;
        product =  Build.PRODUCT;
        display = Build.DISPLAY;
        id = Build.ID;
        board = Build.BOARD;
        hardware = Build.HARDWARE;
        cpuAbi1 = Build.CPU_ABI;
        cpuAbi2 = Build.CPU_ABI2;
        bootloader = Build.BOOTLOADER;
        user = Build.USER;
        host = Build.HOST;
        tags = Build.TAGS;
        type = Build.TYPE;

    }

    @Override
    public String getManifacturer() {
        return manifacturer;
    }

    @Override
    public String getModel() {
        return model;
    }

    @Override
    public String getOperatingSystem() {
        return operationSystem;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }


    @Override
    public int getAppVersionCode() {
        return appVersionCode;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public boolean isAmazon() {
        return isAmazon;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public void getGoogleAdvertisingId(final GoogleAdvertisingIdListener listener) {
        // Checks run in a fixed order: a null listener is ignored, an Amazon-flagged build gets
        // onError, a cached id is delivered at once on the caller's thread, and with no activity
        // from initialize the call returns with no callback at all.
        if(listener == null){
            return;
        }
        if(isAmazon()){
            // There is no such method on amazon devices.
            listener.onError("Google Play Services not supported for amazon devices.");
            return;
        }

        if(googleAdvertisingId != null){
            listener.onAdvertisingIdReceived(googleAdvertisingId);
            return;
        }

        if(activity == null)
            return;

        // The task is created and executed on the UI thread, as AsyncTask requires; each call that
        // reaches here before a fetch has cached the id starts its own task.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AsyncTask<GoogleAdvertisingIdListener,Void,String> fetchGoogleAdIdTask = new FetchGoogleAdIdTask();
                fetchGoogleAdIdTask.execute(listener);
            }
        });
    }

    /**
     * The only writer of isAmazon, which defaults to false.
     */
    @SuppressWarnings("unused")
    public void setAmazon(boolean isAmazon) {
        this.isAmazon = isAmazon;
    }

    /** API level */
    @Override
    public int getSdkInt() {
        return sdkInt;
    }
    @Override
    public String getSdk() {
        return sdk;
    }
    @Override
    public String getCodename() {
        return codename;
    }
    @Override
    public String getBrand() {
        return brand;
    }
    @Override
    public String getDevice() {
        return device;
    }
    @Override
    public String getProduct() {
        return product;
    }
    @Override
    public String getDisplay() {
        return display;
    }
    @Override
    public String getId() {
        return id;
    }
    @Override
    public String getBoard() {
        return board;
    }
    @Override
    public String getHardware() {
        return hardware;
    }
    @Override
    public String getCpuAbi1() {
        return cpuAbi1;
    }
    @Override
    public String getCpuAbi2() {
        return cpuAbi2;
    }
    @Override
    public String getBootloader() {
        return bootloader;
    }
    @Override
    public String getUser() {
        return user;
    }
    @Override
    public String getHost() {
        return host;
    }
    @Override
    public String getTags() {
        return tags;
    }
    @Override
    public String getType() {
        return type;
    }

    @Override
    public boolean isFreshInstall() {
        // True when either time is 0 (the lookup failed) or both are equal; for example install
        // 1000 and update 1000 gives true, while install 1000 and update 5000 gives false.
        return ((lastUpdateTime == 0) || (firstInstallTime == 0) || (lastUpdateTime == firstInstallTime));
    }

    @Override
    public boolean isFirstSession() {
        return isFirstSession;
    }

    /**
     * Runs the advertising id lookup in doInBackground, so both listener callbacks are called from
     * the background thread, not the UI thread.
     */
    private class FetchGoogleAdIdTask extends AsyncTask<GoogleAdvertisingIdListener,Void,String> {
        @Override
        protected String doInBackground(GoogleAdvertisingIdListener... googleAdvertisingIdListeners) {
            // Only the first listener passed to execute is used.
            GoogleAdvertisingIdListener listener = googleAdvertisingIdListeners[0];
            // Any exception, including one from the lookup itself, becomes onError with its
            // message appended and a null result, and the cached id is left as it was.
            try {
                AdvertisingIdClient.Info idInfo = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(activity);
                String googleAdId = idInfo.getId();
                // Caching before notifying means a listener that asks for the id again from inside
                // its callback gets the cached value.
                googleAdvertisingId = googleAdId;
                listener.onAdvertisingIdReceived(googleAdId);
                return googleAdId;
            } catch (Exception e) {
                listener.onError("Failed to get google ad id. " + e.getMessage());
                return null;
            }
        }
    }
}
