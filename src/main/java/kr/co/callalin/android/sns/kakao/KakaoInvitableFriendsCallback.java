package kr.co.callalin.android.sns.kakao;

import com.kakaogame.KGResultCallback;

import kr.co.callalin.android.sns.NPAuthListener;

/**
 * Holds the plugin whose cache the page belongs to, and the caller's listener.
 */
public final class KakaoInvitableFriendsCallback implements KGResultCallback {

    public final NXPKakao plugin;

    public final NPAuthListener listener;

    public KakaoInvitableFriendsCallback(NXPKakao plugin, NPAuthListener listener) {
        this.plugin = plugin;
        this.listener = listener;
    }
}
