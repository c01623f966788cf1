/*
 * Handles one page of invitable friend profiles. Every profile is cached in the plugin so that
 * sendInviteMessage can later look it up by member key. The profiles are then reported as Bundles
 * built by KakaoFriendsCallback.toBundle.
 */
package kr.co.callalin.android.sns.kakao;

import android.os.Bundle;

import com.kakaogame.KGKakaoProfile;
import com.kakaogame.KGResult;
import com.kakaogame.KGResultCallback;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthListener;

public final class KakaoInvitableFriendsCallback implements KGResultCallback {

    public final NXPKakao plugin;

    public final NPAuthListener listener;

    public KakaoInvitableFriendsCallback(NXPKakao plugin, NPAuthListener listener) {
        this.plugin = plugin;
        this.listener = listener;
    }

    /**
     * Caches the page's profiles for sendInviteMessage, then reports them under KEY_FRIEND_LIST
     * with their number under KEY_INVITABLE_FRIENDS_COUNT.
     */
    @Override
    public void onResult(KGResult result) {
        // A failed page leaves the cache as it was.
        if (!result.isSuccess()) {
            if (listener != null) {
                listener.onResult(NXToyErrorCode.KAKAO_GET_FRIENDS_FAILED.getCode(), result.getDescription(), null);
            }
            return;
        }
        ArrayList<Bundle> friends = new ArrayList<>();
        for (Object friend : (List<?>) result.getContent()) {
            KGKakaoProfile profile = (KGKakaoProfile) friend;
            // Caching happens even when there is no listener. The plugin keys profiles by member
            // key, so a repeated key overwrites the earlier entry and profiles with an empty key
            // are skipped.
            plugin.saveInvitableFriend(profile);
            friends.add(KakaoFriendsCallback.toBundle(profile));
        }
        if (listener != null) {
            Bundle data = new Bundle();
            data.putParcelableArrayList(NXPKakao.KEY_FRIEND_LIST, friends);
            // The count is the size of this page only. For example, a request with count 20 that
            // returns 20 profiles reports 20, not the running total of the cache.
            data.putInt(NXPKakao.KEY_INVITABLE_FRIENDS_COUNT, friends.size());
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", data);
        }
    }
}
