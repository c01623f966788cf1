/*
 * Reports the result of sending an invite message to one cached invitable friend. On success the
 * listener gets that friend's member key under KEY_MEMBER_KEY. On failure it gets
 * KAKAO_SEND_INVITE_FAILED with the SDK's description.
 */
package kr.co.callalin.android.sns.kakao;

import android.os.Bundle;

import com.kakaogame.KGKakaoProfile;
import com.kakaogame.KGResult;
import com.kakaogame.KGResultCallback;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import kr.co.callalin.android.sns.NPAuthListener;

public final class KakaoSendInviteCallback implements KGResultCallback {

    public final NPAuthListener listener;
    /**
     * The profile is kept so that success can report its member key; the result's content is not
     * read.
     */
    public final KGKakaoProfile profile;

    public KakaoSendInviteCallback(NPAuthListener listener, KGKakaoProfile profile) {
        this.listener = listener;
        this.profile = profile;
    }

    /**
     * Reports the invited member key under KEY_MEMBER_KEY.
     */
    @Override
    public void onResult(KGResult result) {
        if (listener == null) {
            return;
        }
        // Failure carries no data, so the caller learns which friend failed only from its own
        // call.
        if (!result.isSuccess()) {
            listener.onResult(NXToyErrorCode.KAKAO_SEND_INVITE_FAILED.getCode(), result.getDescription(), null);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(NXPKakao.KEY_MEMBER_KEY, profile.getMemberKey());
        listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
    }
}
