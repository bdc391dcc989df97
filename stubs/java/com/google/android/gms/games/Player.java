// Stand-in for Google Play services' games.Player (not served); called members only.
package com.google.android.gms.games;

import android.net.Uri;

public interface Player {

    String getPlayerId();

    String getDisplayName();

    Uri getIconImageUri();

    Uri getHiResImageUri();
}
