/*
 * Turns the SDK's logout result into one listener call. Success gives the success code; failure
 * gives KAKAO_LOGOUT_FAILED with the SDK's description. Data is null either way.
 */
package kr.co.callalin.android.sns.kakao;

import com.kakaogame.KGResult;
import com.kakaogame.KGResultCallback;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import kr.co.callalin.android.sns.NPAuthListener;

public final class KakaoLogoutCallback implements KGResultCallback {

    public final NPAuthListener listener;

    public KakaoLogoutCallback(NPAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(KGResult result) {
        // Without a listener nothing is reported.
        if (listener == null) {
            return;
        }
        if (result.isSuccess()) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        } else {
            listener.onResult(NXToyErrorCode.KAKAO_LOGOUT_FAILED.getCode(), result.getDescription(), null);
        }
    }
}
