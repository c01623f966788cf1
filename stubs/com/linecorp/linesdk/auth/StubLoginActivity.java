// Stand-in for the LINE SDK's login screen: it shows nothing; its result intent carries the
// outcome, built by the factories below (a user who leaves the screen has canceled).
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.linesdk.api.StubLineApiClient;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;
import java.util.UUID;

public class StubLoginActivity extends Activity {
    static final String CHANNEL_ID = "channelId";
    static final String SCOPES = "scopes";
    static final String CODE = "code";
    static final String ERROR = "error";
    static final String TOKEN = "token";
    static final String USER_ID = "userId";
    static final String DISPLAY_NAME = "displayName";
    static final String PICTURE_URL = "pictureUrl";
    static final String EMAIL = "email";

    /**
     * The user signed in: the account is kept as signed in to the login intent's channel with a
     * new token, and the result carries credential, profile and ID token; the ID token has the
     * email only when the login intent asked for the email scope.
     */
    public static Intent signedIn(Context context, Intent loginIntent, String userId, String displayName, String pictureUrl, String email) {
        String token = UUID.randomUUID().toString();
        StubLineApiClient.signIn(context, loginIntent.getStringExtra(CHANNEL_ID), token, userId, displayName, pictureUrl);
        ArrayList<String> scopes = loginIntent.getStringArrayListExtra(SCOPES);
        return new Intent().putExtra(CODE, LineApiResponseCode.SUCCESS.name()).putExtra(TOKEN, token).putExtra(USER_ID, userId)
                .putExtra(DISPLAY_NAME, displayName).putExtra(PICTURE_URL, pictureUrl)
                .putExtra(EMAIL, scopes != null && scopes.contains(Scope.OC_EMAIL.toString()) ? email : null);
    }

    /** Login ended without an account (CANCEL, NETWORK_ERROR, ...). */
    public static Intent failed(LineApiResponseCode code, String message) {
        return new Intent().putExtra(CODE, code.name()).putExtra(ERROR, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, failed(LineApiResponseCode.CANCEL, "login screen closed"));
    }
}
