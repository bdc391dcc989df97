// Stand-in for Amazon GameCircle's player.PlayerClient (not served); called members only.
package com.amazon.ags.api.player;

import com.amazon.ags.api.AGResponseHandle;

/** The local player is always the same stand-in player. */
public class PlayerClient {

    public AGResponseHandle<RequestPlayerResponse> getLocalPlayer() {
        return new AGResponseHandle<RequestPlayerResponse>(new RequestPlayerResponse(new Player("amzn1.stand-in.player")));
    }
}
