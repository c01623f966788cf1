/*
 * Reports the outcome of the KakaoTalk allow-message settings view. On success the listener gets
 * the setting the user left, as a boolean under KEY_IS_ALLOWED_MESSAGE. On failure it gets
 * KAKAO_MESSAGE_SETTINGS_FAILED with no data.
 */
package kr.co.callalin.android.sns.kakao;

import android.os.Bundle;

import com.kakaogame.KGResult;
import com.kakaogame.KGResultCallback;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import kr.co.callalin.android.sns.NPAuthListener;

public final class KakaoMessageSettingsCallback implements KGResultCallback {

    public final NPAuthListener listener;

    public KakaoMessageSettingsCallback(NPAuthListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the setting the view leaves, under KEY_IS_ALLOWED_MESSAGE.
     */
    @Override
    public void onResult(KGResult result) {
        if (listener == null) {
            return;
        }
        if (!result.isSuccess()) {
            listener.onResult(NXToyErrorCode.KAKAO_MESSAGE_SETTINGS_FAILED.getCode(), result.getDescription(), null);
            return;
        }
        Bundle bundle = new Bundle();
        // The content must be a Boolean. It is cast and unboxed into the bundle's primitive value.
        bundle.putBoolean(NXPKakao.KEY_IS_ALLOWED_MESSAGE, (Boolean) result.getContent());
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }
}
