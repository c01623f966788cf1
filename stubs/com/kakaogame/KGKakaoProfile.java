// Stand-in for the Kakao Game SDK, which no registry serves; the class comment below says what this part does.
package com.kakaogame;

/**
 * Stand-in for the Kakao Game SDK's Kakao profile: a member key, nickname and image URLs, plus the
 * message setting and invite quotas, which tests set.
 */
public class KGKakaoProfile extends KGIdpProfile {
    private final String memberKey;
    private final String nickname;
    private final String profileImageUrl;
    private final String thumbnailImageUrl;
    public boolean allowedMessage = true;
    public int remainingInviteCount;
    public int remainingGroupMessageCount;

    public KGKakaoProfile(String memberKey, String nickname, String profileImageUrl, String thumbnailImageUrl) {
        this.memberKey = memberKey;
        this.nickname = nickname;
        this.profileImageUrl = profileImageUrl;
        this.thumbnailImageUrl = thumbnailImageUrl;
    }

    public String getMemberKey() {
        return memberKey;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public boolean isAllowedMessage() {
        return allowedMessage;
    }

    public int getRemainingInviteCount() {
        return remainingInviteCount;
    }

    public int getRemainingGroupMessageCount() {
        return remainingGroupMessageCount;
    }
}
