// Stand-in for Google Play services' games.PlayersClient (not served); called members only.
package com.google.android.gms.games;

import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {

    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * The player has the account's id (prefixed "g") and name, and no images.
     */
    public Task<Player> getCurrentPlayer() {
        return Tasks.<Player>forResult(new Player() {
            @Override
            public String getPlayerId() {
                return "g" + account.getId();
            }

            @Override
            public String getDisplayName() {
                return account.getDisplayName();
            }

            @Override
            public Uri getIconImageUri() {
                return null;
            }

            @Override
            public Uri getHiResImageUri() {
                return null;
            }
        });
    }
}
