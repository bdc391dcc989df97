/*
 * Holds an app's install state, built through two factory methods and not changed afterwards by
 * any method here. An installed result carries version code, version name and label. A
 * not-installed one keeps only the label, so its version code reads 0 and its version name null;
 * callers should check isInstalled before using them.
 */
package net.renroria.mobile.android.appinfo;

/**
 * Information about an Android application.
 */
public class AppInfo {
    private boolean isInstalled = false;
    private int versionCode;
    private String versionName;
    private String labelName;


    public static AppInfo createInstalledApp(int versionCode, String versionName, String labelName) {
        AppInfo result = new AppInfo();
        result.versionCode = versionCode;
        result.versionName = versionName;
        result.labelName = labelName;
        result.isInstalled = true;
        return result;
    }

    public static AppInfo createNotInstalledApp(String labelName) {
        AppInfo result = new AppInfo();
        result.labelName = labelName;
        result.isInstalled = false;
        return result;
    }


    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getLabelName() {
        return labelName;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    @Override
    public String toString() {
        return "AppInfo [isInstalled=" + isInstalled + ", versionCode=" + versionCode + ", versionName=" + versionName + ", labelName=" + labelName + "]";
    }

}
