/*
 * Converts the SDK's friend-player list into one Bundle per friend and reports that list to the
 * listener under KEY_FRIEND_LIST. toBundle is also used by the invitable-friends and
 * refresh-player callbacks, so all three report a profile under the same keys.
 */
package kr.co.callalin.android.sns.kakao;

import android.os.Bundle;

import com.kakaogame.KGKakaoProfile;
import com.kakaogame.KGPlayer;
import com.kakaogame.KGResult;
import com.kakaogame.KGResultCallback;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthListener;

public final class KakaoFriendsCallback implements KGResultCallback {

    public final NPAuthListener listener;

    public KakaoFriendsCallback(NPAuthListener listener) {
        this.listener = listener;
    }

    /**
     * Reports KEY_FRIEND_LIST: one Bundle a friend, with KEY_ID and the profile keys.
     */
    @Override
    public void onResult(KGResult result) {
        // Without a listener the result's content is never read.
        if (listener == null) {
            return;
        }
        if (!result.isSuccess()) {
            listener.onResult(NXToyErrorCode.KAKAO_GET_FRIENDS_FAILED.getCode(), result.getDescription(), null);
            return;
        }
        ArrayList<Bundle> friends = new ArrayList<>();
        // Each element is cast to KGPlayer and its IDP profile to KGKakaoProfile, so content of
        // any other type throws ClassCastException here.
        for (Object friend : (List<?>) result.getContent()) {
            KGPlayer player = (KGPlayer) friend;
            Bundle bundle = toBundle((KGKakaoProfile) player.getIdpProfile());
            // KEY_ID holds the game player id, which is separate from the member key that toBundle
            // stored.
            bundle.putString("KEY_ID", player.getPlayerId());
            friends.add(bundle);
        }
        Bundle data = new Bundle();
        // An empty friend list still reports success, with an empty list under the key.
        data.putParcelableArrayList(NXPKakao.KEY_FRIEND_LIST, friends);
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", data);
    }

    /**
     * A profile under the keys getUserInfo uses for it.
     */
    static Bundle toBundle(KGKakaoProfile profile) {
        Bundle bundle = new Bundle();
        bundle.putString(NXPKakao.KEY_MEMBER_KEY, profile.getMemberKey());
        bundle.putString("KEY_PERSON_NAME", profile.getNickname());
        bundle.putString(NXPKakao.KEY_PROFILE_IMAGE_URL, profile.getProfileImageUrl());
        bundle.putString("KEY_PICTURE_URL", profile.getThumbnailImageUrl());
        return bundle;
    }
}
