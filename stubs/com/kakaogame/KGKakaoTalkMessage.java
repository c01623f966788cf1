// Stand-in for the Kakao Game SDK, which no registry serves; the class comment below says what this part does.
package com.kakaogame;

import android.app.Activity;

/**
 * Stand-in for the Kakao Game SDK's message-setting screen: it answers the logged-in player's
 * setting as the screen leaves it (the profile's allowedMessage, which tests set).
 */
public final class KGKakaoTalkMessage {
    private KGKakaoTalkMessage() {
    }

    public static void showAllowMessageSettingView(Activity activity, KGResultCallback<Boolean> callback) {
        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        callback.onResult(player == null ? KGResult.notLoggedIn()
                : KGResult.success(((KGKakaoProfile) player.getIdpProfile()).isAllowedMessage()));
    }
}
