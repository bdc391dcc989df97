/*
 * Looks up a package through Android's PackageManager and turns it into an AppInfo holding version
 * code, version name and display label. init must supply the package manager after construction.
 * Any exception during the lookup, whether the package is absent or the manager was never set, is
 * logged and answered with a not-installed AppInfo that carries the package name as its label. The
 * Facebook query is the same lookup on a fixed package name.
 */
package net.renroria.mobile.android.appinfo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class AndroidAppInfo implements ApplicationInfoInterface {
    private static final String FACEBOOK_APP_PACKAGE_NAME = "com.facebook.katana";
    private Logger log;
    private PackageManager packageManager;
    private static final int NO_FLAG = 0;

    @Inject public AndroidAppInfo(Logger log) {
        this.log = log;
    }

    public void init(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    @Override
    public AppInfo getApplicationInfo(String packageName) {
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            CharSequence applicationName = packageManager.getApplicationLabel(appInfo);
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, NO_FLAG);
            return AppInfo.createInstalledApp(packageInfo.versionCode, packageInfo.versionName, applicationName.toString());
        } catch (Exception e) {
            log.e("Application couldn't find on device. App package name : " + packageName);
        }
        return AppInfo.createNotInstalledApp(packageName);
    }

    @Override
    public AppInfo getFacebookApplicationInfo() {
        return getApplicationInfo(FACEBOOK_APP_PACKAGE_NAME);
    }

}
