package kr.co.callalin.android.sns.kakao;

import com.kakaogame.KGResultCallback;

import kr.co.callalin.android.sns.NPAuthListener;

/**
 * Carries the caller's listener for the friend player list result.
 */
public final class KakaoFriendsCallback implements KGResultCallback {

    public final NPAuthListener listener;

    public KakaoFriendsCallback(NPAuthListener listener) {
        this.listener = listener;
    }
}
