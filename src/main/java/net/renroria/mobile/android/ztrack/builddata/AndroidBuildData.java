/*
 * Reads device and app build details from Android's Build constants and the package manager, keeps
 * them in fields, and returns them through getters. init(Context) must run before initialize,
 * which uses the context for the package lookup. Getters return null until initialize has run.
 */
package net.renroria.mobile.android.ztrack.builddata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class AndroidBuildData implements IBuildData {

    private static final String ANDROID_OS = "Android OS ";
    private static final String NO_VERSION = "No Version!!!";
    private Context context;
    private String manifacturer;
    private String operatingSystem;
    private String appVersion;
    private String brandAndModel;
    private int appVersionCode;

    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void initialize() {
        manifacturer = Build.MANUFACTURER;
        operatingSystem = ANDROID_OS + Build.VERSION.RELEASE;
        // If the package lookup fails, appVersion becomes NO_VERSION and appVersionCode keeps its
        // default of 0.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
            appVersionCode = pInfo.versionCode;
        } catch (Exception e) {
            appVersion = NO_VERSION;
        }
        // Set after the try block, so it is filled in even when the package lookup fails.
        brandAndModel = Build.BRAND + " " + Build.MODEL;
    }

    @Override
    public String getBrandAndModel() {
        return this.brandAndModel;
    }

    @Override
    public String getOperatingSystem() {
        return this.operatingSystem;
    }

    @Override
    public int getAppVersionCode() {
        return this.appVersionCode;
    }
}
