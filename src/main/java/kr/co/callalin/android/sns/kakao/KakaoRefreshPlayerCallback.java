package kr.co.callalin.android.sns.kakao;

import android.content.Context;

import com.kakaogame.KGResultCallback;

import kr.co.callalin.android.sns.NPAuthListener;

/**
 * Holds the plugin, the Context passed to refreshLocalPlayer, and the listener that every
 * refresh-first method waits on.
 */
public final class KakaoRefreshPlayerCallback implements KGResultCallback {

    public final NXPKakao plugin;
    public final Context context;
    public final NPAuthListener listener;

    public KakaoRefreshPlayerCallback(NXPKakao plugin, Context context, NPAuthListener listener) {
        this.plugin = plugin;
        this.context = context;
        this.listener = listener;
    }
}
