// Stand-in for the Facebook SDK's CallbackManager (not served); called members only.
package com.facebook;

import android.content.Intent;

/**
 * The stand-in LoginManager answers a login at once through the registered callback, so no
 * activity result ever belongs to Facebook: onActivityResult handles nothing and returns false.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
