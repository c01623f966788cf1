package kr.co.callalin.android.sns.kakao;

import com.kakaogame.KGResultCallback;

import kr.co.callalin.android.sns.NPAuthListener;

/**
 * Carries the caller's listener for the message setting view result.
 */
public final class KakaoMessageSettingsCallback implements KGResultCallback {

    public final NPAuthListener listener;

    public KakaoMessageSettingsCallback(NPAuthListener listener) {
        this.listener = listener;
    }
}
