// Stand-in for the LINE SDK's login API: the login
// intent opens the stand-in login screen, and its result intent is read back here.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

public class LineLoginApi {
    /** The login intent for the channel, asking for the params' scopes. */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.getScopes()) {
            scopes.add(scope.toString());
        }
        return new Intent(context, StubLoginActivity.class)
                .putExtra(StubLoginActivity.CHANNEL_ID, channelId)
                .putStringArrayListExtra(StubLoginActivity.SCOPES, scopes);
    }

    /** The login result the screen put into its result intent. */
    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        String code = data == null ? null : data.getStringExtra(StubLoginActivity.CODE);
        if (code == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, null, new LineApiError("no login result"));
        }
        if (!LineApiResponseCode.SUCCESS.name().equals(code)) {
            return new LineLoginResult(LineApiResponseCode.valueOf(code), null, null, null, new LineApiError(data.getStringExtra(StubLoginActivity.ERROR)));
        }
        String picture = data.getStringExtra(StubLoginActivity.PICTURE_URL);
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineCredential(new LineAccessToken(data.getStringExtra(StubLoginActivity.TOKEN))),
                new LineProfile(data.getStringExtra(StubLoginActivity.USER_ID), data.getStringExtra(StubLoginActivity.DISPLAY_NAME),
                        picture == null ? null : Uri.parse(picture)),
                new LineIdToken(data.getStringExtra(StubLoginActivity.EMAIL)),
                null);
    }
}
