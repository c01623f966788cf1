// Stand-in for the Kakao Game SDK, which no registry serves; the class comment below says what this part does.
package com.kakaogame;

import android.app.Activity;

/**
 * Stand-in for the Kakao Game SDK's own-UI login and logout: the login screen signs in
 * KGSession.account, or is canceled when none is set.
 */
public final class KGSessionForCustomUI {
    private KGSessionForCustomUI() {
    }

    public static void loginKakao(Activity activity, KGKakaoAuthType authType, KGResultCallback<KGLocalPlayer> callback) {
        KGLocalPlayer account = KGSession.account;
        if (account == null) {
            callback.onResult(KGResult.error(KGResult.USER_CANCELED, "The user canceled the login."));
            return;
        }
        KGSession.setPlayer(account);
        callback.onResult(KGResult.success(account));
    }

    public static void logout(Activity activity, KGResultCallback<Void> callback) {
        if (!KGSession.isLoggedIn()) {
            callback.onResult(KGResult.notLoggedIn());
            return;
        }
        KGSession.setPlayer(null);
        callback.onResult(KGResult.success(null));
    }
}
