// Stand-in for Amazon GameCircle's player.RequestPlayerResponse (not served); called members only.
package com.amazon.ags.api.player;

public class RequestPlayerResponse {

    private final Player player;

    RequestPlayerResponse(Player player) {
        this.player = player;
    }

    public boolean isError() {
        return false;
    }

    public Player getPlayer() {
        return player;
    }
}
