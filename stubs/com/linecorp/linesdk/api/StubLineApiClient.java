// Stand-in for the LINE SDK's API client and its token store: the signed-in account of a
// channel is kept in the app's SharedPreferences; every call answers from it.
package com.linecorp.linesdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;

public class StubLineApiClient implements LineApiClient {
    private final SharedPreferences account;

    StubLineApiClient(Context context, String channelId) {
        account = store(context, channelId);
    }

    private static SharedPreferences store(Context context, String channelId) {
        return context.getSharedPreferences("linesdk_stub_" + channelId, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the account as signed in to the channel, as the login screen does on success.
     */
    public static void signIn(Context context, String channelId, String token, String userId, String displayName, String pictureUrl) {
        store(context, channelId).edit().putString("token", token).putString("userId", userId)
                .putString("displayName", displayName).putString("pictureUrl", pictureUrl).commit();
    }

    private String token() {
        return account.getString("token", null);
    }

    @Override
    public LineApiResponse<?> logout() {
        // Only clears the locally stored account, whereas the SDK's logout also revokes the token
        // on the LINE server.
        account.edit().clear().commit();
        return LineApiResponse.success(null);
    }

    @Override
    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        return token() == null ? LineApiResponse.error(LineApiResponseCode.INTERNAL_ERROR, "not signed in") : LineApiResponse.success(new LineAccessToken(token()));
    }

    @Override
    public LineApiResponse<LineCredential> verifyToken() {
        // Unlike the SDK, which checks the token with the LINE server, any stored token passes
        // here without a network call.
        return token() == null ? LineApiResponse.error(LineApiResponseCode.INTERNAL_ERROR, "not signed in") : LineApiResponse.success(new LineCredential(new LineAccessToken(token())));
    }

    @Override
    public LineApiResponse<LineProfile> getProfile() {
        if (token() == null) {
            return LineApiResponse.error(LineApiResponseCode.INTERNAL_ERROR, "not signed in");
        }
        String picture = account.getString("pictureUrl", null);
        return LineApiResponse.success(new LineProfile(account.getString("userId", null), account.getString("displayName", null),
                picture == null ? null : Uri.parse(picture)));
    }
}
