package kr.co.callalin.android.sns.kakao;

import com.kakaogame.KGKakaoProfile;
import com.kakaogame.KGResultCallback;

import kr.co.callalin.android.sns.NPAuthListener;

/**
 * Keeps the listener together with the cached profile the invite was sent to.
 */
public final class KakaoSendInviteCallback implements KGResultCallback {

    public final NPAuthListener listener;
    public final KGKakaoProfile profile;

    public KakaoSendInviteCallback(NPAuthListener listener, KGKakaoProfile profile) {
        this.listener = listener;
        this.profile = profile;
    }
}
