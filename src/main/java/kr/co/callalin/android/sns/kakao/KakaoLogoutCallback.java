package kr.co.callalin.android.sns.kakao;

import com.kakaogame.KGResultCallback;

import kr.co.callalin.android.sns.NPAuthListener;

/**
 * Carries the caller's listener into the SDK logout result.
 */
public final class KakaoLogoutCallback implements KGResultCallback {

    public final NPAuthListener listener;

    public KakaoLogoutCallback(NPAuthListener listener) {
        this.listener = listener;
    }
}
