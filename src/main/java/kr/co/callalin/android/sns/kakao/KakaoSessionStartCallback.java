/*
 * Completes KGSession.start for NXPKakao.initialize. It marks the plugin initialized on success,
 * then reports success or KAKAO_INITIALIZE_FAILED to the listener.
 */
package kr.co.callalin.android.sns.kakao;

import com.kakaogame.KGResult;
import com.kakaogame.KGResultCallback;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import kr.co.callalin.android.sns.NPAuthListener;

public final class KakaoSessionStartCallback implements KGResultCallback {

    public final NXPKakao plugin;

    public final NPAuthListener listener;

    public KakaoSessionStartCallback(NXPKakao plugin, NPAuthListener listener) {
        this.plugin = plugin;
        this.listener = listener;
    }

    @Override
    public void onResult(KGResult result) {
        // The flag is set before the listener check, so later initialize calls skip
        // KGSession.start even when this call had no listener. A failure leaves the flag false, so
        // the next initialize tries again.
        if (result.isSuccess()) {
            plugin.setInitialized(true);
        }
        if (listener == null) {
            return;
        }
        if (result.isSuccess()) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", null);
        } else {
            listener.onResult(NXToyErrorCode.KAKAO_INITIALIZE_FAILED.getCode(), result.getDescription(), null);
        }
    }
}
