// Stand-in for the Kakao Game SDK, which no registry serves; the class comment below says what this part does.
package com.kakaogame;

/**
 * Stand-in for the Kakao Game SDK's identity-provider profile, the base of KGKakaoProfile.
 */
public abstract class KGIdpProfile {
    /**
     * Answers the logged-in player's profile, or not logged in.
     */
    public static void refreshLocalIdpProfile(KGResultCallback<KGIdpProfile> callback) {
        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        callback.onResult(player == null ? KGResult.notLoggedIn() : KGResult.success(player.getIdpProfile()));
    }
}
