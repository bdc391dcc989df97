package net.renroria.mobile.android.notification.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the count shown on the application's launcher icon, through the badge broadcast that
 * launchers with icon badges listen for. Launchers without badges ignore it.
 */
public class IconBadgeUtils {

    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    private static final String EXTRA_BADGE_COUNT = "badge_count";
    private static final String EXTRA_PACKAGE_NAME = "badge_count_package_name";
    private static final String EXTRA_CLASS_NAME = "badge_count_class_name";

    public static void setBadge(Context context, int count) {
        // The badge belongs to the launcher activity, so without one there is nothing to mark.
        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra(EXTRA_BADGE_COUNT, count);
        intent.putExtra(EXTRA_PACKAGE_NAME, context.getPackageName());
        intent.putExtra(EXTRA_CLASS_NAME, launcherClassName);
        context.sendBroadcast(intent);
    }

    /**
     * A count of 0 removes the badge.
     */
    public static void clearBadge(Context context) {
        setBadge(context, 0);
    }

    private static String getLauncherClassName(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            return null;
        }
        ComponentName component = launchIntent.getComponent();
        return component == null ? null : component.getClassName();
    }
}
