/*
 * Copies the incoming broadcast's extras into a new broadcast under this package's own
 * install-referrer action, converting every value to a string. Other parts of the app can then
 * listen for that action.
 */
package net.renroria.mobile.android.apptracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Set;

/**
 * Re-broadcasts the received extras as strings under the app's own install referrer action.
 */
public class InstallReferrerReceiver extends BroadcastReceiver {

    private static final String PEAK_ACTION_INSTALL_REFERRER = "net.renroria.mobile.android.apptracking.INSTALL_REFERRER";

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent referrerData = new Intent(PEAK_ACTION_INSTALL_REFERRER);
        Bundle referrerBundle = intent.getExtras();

        // An intent with no extras sends nothing.
        if (referrerBundle != null) {
            Set<String> bundleKeySet = referrerBundle.keySet();
            Object tmpObject = null;
            for (String key : bundleKeySet) {
                tmpObject = referrerBundle.get(key);
                // A null value becomes an empty string; any other value is replaced by its
                // toString() text.
                referrerData.putExtra(key, tmpObject == null ? "" : tmpObject.toString());
            }

            // Sent as an implicit broadcast, so any receiver registered for this action gets it.
            context.sendBroadcast(referrerData);
        }
    }
}
