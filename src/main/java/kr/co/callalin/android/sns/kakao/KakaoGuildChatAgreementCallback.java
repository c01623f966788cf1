package kr.co.callalin.android.sns.kakao;

import com.kakaogame.KGResultCallback;

import kr.co.callalin.android.sns.NPAuthListener;

/**
 * Carries the caller's listener for the guild chat agreement view result.
 */
public final class KakaoGuildChatAgreementCallback implements KGResultCallback {

    public final NPAuthListener listener;

    public KakaoGuildChatAgreementCallback(NPAuthListener listener) {
        this.listener = listener;
    }
}
