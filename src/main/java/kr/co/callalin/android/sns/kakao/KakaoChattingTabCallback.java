package kr.co.callalin.android.sns.kakao;

import com.kakaogame.KGResultCallback;

import kr.co.callalin.android.sns.NPAuthListener;

/**
 * Carries the caller's listener for opening the KakaoTalk chatting tab.
 */
public final class KakaoChattingTabCallback implements KGResultCallback {

    public final NPAuthListener listener;

    public KakaoChattingTabCallback(NPAuthListener listener) {
        this.listener = listener;
    }
}
