// Stand-in for the Kakao Game SDK, which no registry serves; the class comment below says what this part does.
package com.kakaogame;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Kakao Game SDK's local player: the logged-in player with its Kakao profile, its
 * friends who play the game and its invitable Kakao friends (tests fill both lists).
 */
public final class KGLocalPlayer extends KGPlayer {
    public final List<KGPlayer> friends = new ArrayList<>();
    public final List<KGKakaoProfile> invitableFriends = new ArrayList<>();

    public KGLocalPlayer(String playerId, KGKakaoProfile profile) {
        super(playerId, profile);
    }

    /**
     * The logged-in player, or null.
     */
    public static KGLocalPlayer getCurrentPlayer() {
        return KGSession.player;
    }

    public String getMemberKey() {
        return ((KGKakaoProfile) getIdpProfile()).getMemberKey();
    }
}
