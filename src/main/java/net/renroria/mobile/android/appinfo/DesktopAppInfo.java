/*
 * Desktop answer to app lookups: nothing counts as installed, so every query returns a
 * not-installed AppInfo labelled with the given package name.
 */
package net.renroria.mobile.android.appinfo;

public class DesktopAppInfo implements ApplicationInfoInterface {

    public static final String FACEBOOK_APP_PACKAGE_NAME = "com.facebook.desktop";

    @Override
    public AppInfo getApplicationInfo(String appPackage) {
        return AppInfo.createNotInstalledApp(appPackage);
    }

    @Override
    public AppInfo getFacebookApplicationInfo() {
        return getApplicationInfo(FACEBOOK_APP_PACKAGE_NAME);
    }
}
