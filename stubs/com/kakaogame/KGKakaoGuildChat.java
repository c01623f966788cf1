// Stand-in for the Kakao Game SDK, which no registry serves; the class comment below says what this part does.
package com.kakaogame;

import android.app.Activity;

/**
 * Stand-in for the Kakao Game SDK's guild chat screens: they open for a logged-in player.
 */
public final class KGKakaoGuildChat {
    private KGKakaoGuildChat() {
    }

    public static void openKakaoTalkChattingTab(Activity activity, KGResultCallback<Void> callback) {
        callback.onResult(KGSession.isLoggedIn() ? KGResult.success(null) : KGResult.notLoggedIn());
    }

    public static void showGuildChatAgreementView(Activity activity, KGResultCallback<Void> callback) {
        callback.onResult(KGSession.isLoggedIn() ? KGResult.success(null) : KGResult.notLoggedIn());
    }
}
