/*
 * Lets Android and desktop builds answer app lookups in their own way.
 */
package net.renroria.mobile.android.appinfo;

public interface ApplicationInfoInterface {
    AppInfo getApplicationInfo(String appPackage);

    AppInfo getFacebookApplicationInfo();
}
