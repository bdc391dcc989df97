/*
 * Implements the orientation interface by setting the requested screen orientation on an Activity:
 * rotation that follows the sensor, fixed landscape or fixed portrait. initialize or setActivity
 * must supply the Activity before any of the three calls, because each one calls it directly.
 */
package net.renroria.mobile.android.orientation;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationManagerAndroid implements OrientationManagerInterface {
    private Activity activity;

    public void initialize(Activity activity) {
        this.activity = activity;
    }

    @Override public void sensor() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override public void landscape() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override public void portrait() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
