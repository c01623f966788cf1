// Stand-in for the Kakao Game SDK, which no registry serves; the class comment below says what this part does.
package com.kakaogame;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kakao Game SDK's player: a player id and its profile; lists the logged-in
 * player's friends who play the game.
 */
public class KGPlayer {
    private final String playerId;
    private final KGIdpProfile idpProfile;

    public KGPlayer(String playerId, KGIdpProfile idpProfile) {
        this.playerId = playerId;
        this.idpProfile = idpProfile;
    }

    public String getPlayerId() {
        return playerId;
    }

    public KGIdpProfile getIdpProfile() {
        return idpProfile;
    }

    public static void loadFriendPlayers(KGResultCallback<List<KGPlayer>> callback) {
        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        callback.onResult(player == null ? KGResult.notLoggedIn() : KGResult.success(new ArrayList<>(player.friends)));
    }
}
