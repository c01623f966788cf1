package kr.co.callalin.android.sns.kakao;

import com.kakaogame.KGResultCallback;

import kr.co.callalin.android.sns.NPAuthListener;

/**
 * Holds the plugin and the listener for the result of the interactive Kakao login.
 */
public final class KakaoLoginCallback implements KGResultCallback {

    public final NXPKakao plugin;

    public final NPAuthListener listener;

    public KakaoLoginCallback(NXPKakao plugin, NPAuthListener listener) {
        this.plugin = plugin;
        this.listener = listener;
    }
}
