/*
 * Receives a community id on success, or the error code, text and detail.
 */
package kr.co.callalin.npaccount.listener;

public interface NXPGetCommunityIdListener {
    void onSuccess(long communityId);

    void onFailure(int errorCode, String errorText, String errorDetail);
}
