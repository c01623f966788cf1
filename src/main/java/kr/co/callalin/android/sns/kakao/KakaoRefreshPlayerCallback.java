/*
 * Builds the full player bundle after the SDK refreshes the local IDP profile. The bundle holds
 * the toBundle profile keys plus the player id, message permission, remaining invite and group
 * message counts, and the access token. NXPKakao's login, getFriends, getInvitableFriends and
 * getUserInfo all wait on this result before going on.
 */
package kr.co.callalin.android.sns.kakao;

import android.os.Bundle;
import android.content.Context;

import com.kakaogame.KGKakaoProfile;
import com.kakaogame.KGLocalPlayer;
import com.kakaogame.KGResult;
import com.kakaogame.KGResultCallback;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import kr.co.callalin.android.sns.NPAuthListener;

public final class KakaoRefreshPlayerCallback implements KGResultCallback {

    public final NXPKakao plugin;
    public final Context context;
    public final NPAuthListener listener;

    public KakaoRefreshPlayerCallback(NXPKakao plugin, Context context, NPAuthListener listener) {
        this.plugin = plugin;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Reports the refreshed player under the keys getUserInfo uses, KEY_ID among them.
     */
    @Override
    public void onResult(KGResult result) {
        if (listener == null) {
            return;
        }
        if (!result.isSuccess()) {
            // A failed refresh stops the callers above, which forward this code unchanged.
            listener.onResult(NXToyErrorCode.KAKAO_GET_PROFILE_FAILED.getCode(), result.getDescription(), null);
            return;
        }
        // The refreshed content is cast to KGKakaoProfile.
        KGKakaoProfile profile = (KGKakaoProfile) result.getContent();
        Bundle bundle = KakaoFriendsCallback.toBundle(profile);
        // The player id comes from the SDK's current local player rather than from the profile.
        // login reads it back from the bundle when the user is already logged in.
        bundle.putString("KEY_ID", KGLocalPlayer.getCurrentPlayer().getPlayerId());
        bundle.putBoolean(NXPKakao.KEY_IS_ALLOWED_MESSAGE, profile.isAllowedMessage());
        bundle.putInt(NXPKakao.KEY_REMAINING_INVITE_COUNT, profile.getRemainingInviteCount());
        bundle.putInt(NXPKakao.KEY_REMAINING_GROUP_MESSAGE_COUNT, profile.getRemainingGroupMessageCount());
        // The token is read at report time through plugin.getAccessToken, which returns
        // KGSession's current token.
        bundle.putString("KEY_ACCESSTOKEN", plugin.getAccessToken());
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }
}
