/*
 * Finishes an interactive Kakao login. On success it hands off to the plugin, which records the
 * login and reports the refreshed player. On failure it reports an error code that tells a user
 * cancel apart from other failures.
 */
package kr.co.callalin.android.sns.kakao;

import com.kakaogame.KGResult;
import com.kakaogame.KGResultCallback;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import kr.co.callalin.android.sns.NPAuthListener;

public final class KakaoLoginCallback implements KGResultCallback {

    public final NXPKakao plugin;

    public final NPAuthListener listener;

    public KakaoLoginCallback(NXPKakao plugin, NPAuthListener listener) {
        this.plugin = plugin;
        this.listener = listener;
    }

    /**
     * On success the plugin records the login and reports the player; a canceled login screen
     * gives KAKAO_LOGIN_USER_CANCELED.
     */
    @Override
    public void onResult(KGResult result) {
        // The listener is passed on even when it is null. onLoggedIn stores the has-logged-in flag
        // that isConnectionSupported reads, then reports the player bundle from
        // refreshLocalPlayer.
        if (result.isSuccess()) {
            plugin.onLoggedIn(listener);
            return;
        }
        if (listener != null) {
            // Only KGResult.USER_CANCELED maps to the cancel code. Every other failure code maps
            // to KAKAO_LOGIN_FAILED.
            NXToyErrorCode errorCode = result.getCode() == KGResult.USER_CANCELED
                    ? NXToyErrorCode.KAKAO_LOGIN_USER_CANCELED : NXToyErrorCode.KAKAO_LOGIN_FAILED;
            listener.onResult(errorCode.getCode(), result.getDescription(), null);
        }
    }
}
