// Stand-in for the Kakao Game SDK, which no registry serves; the class comment below says what this part does.
package com.kakaogame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Kakao Game SDK's invitations: pages of the logged-in player's invitable friends,
 * and invite messages to them, each using one of the player's remaining invites.
 */
public final class KGKakaoInvitation {
    private KGKakaoInvitation() {
    }

    /**
     * The first argument is 0 in every caller and is not read here.
     */
    public static void loadInvitableFriendProfiles(int kind, int offset, int count, KGResultCallback<List<KGKakaoProfile>> callback) {
        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        if (player == null) {
            callback.onResult(KGResult.notLoggedIn());
            return;
        }
        List<KGKakaoProfile> all = player.invitableFriends;
        int from = Math.min(Math.max(offset, 0), all.size());
        int to = Math.min(all.size(), from + Math.max(count, 0));
        callback.onResult(KGResult.success(new ArrayList<>(all.subList(from, to))));
    }

    public static void sendInviteMessage(int kind, KGKakaoProfile target, String message, Map<String, String> executeUrl, KGResultCallback<Void> callback) {
        KGLocalPlayer player = KGLocalPlayer.getCurrentPlayer();
        if (player == null) {
            callback.onResult(KGResult.notLoggedIn());
            return;
        }
        KGKakaoProfile sender = (KGKakaoProfile) player.getIdpProfile();
        if (!player.invitableFriends.contains(target)) {
            callback.onResult(KGResult.error(KGResult.NOT_FOUND, "Not an invitable friend."));
        } else if (sender.remainingInviteCount <= 0) {
            callback.onResult(KGResult.error(KGResult.EXCEEDED, "No invites left."));
        } else {
            sender.remainingInviteCount--;
            callback.onResult(KGResult.success(null));
        }
    }
}
