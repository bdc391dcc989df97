package net.renroria.mobile.android.inappbilling;

import android.content.Intent;

/**
 * Activity callbacks a billing implementation wants forwarded from the hosting activity.
 */
public interface ActivityLifeCycleInterface {
    /**
     * Returns true when the result belonged to this implementation and was handled.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    void onRestart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();
}
