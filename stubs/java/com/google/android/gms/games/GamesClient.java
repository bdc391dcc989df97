// Stand-in for Google Play services' games.GamesClient (not served); called members only.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {

    GamesClient() {
    }

    /** No popup is ever shown, so the view is not kept. */
    public void setViewForPopups(View view) {
    }
}
