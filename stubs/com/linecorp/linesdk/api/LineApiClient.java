// Stand-in for the LINE SDK's API client.
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.LineApiResponse;

public interface LineApiClient {
    /** Logs out: the account is no longer signed in. */
    LineApiResponse<?> logout();

    /** The current access token. */
    LineApiResponse<LineAccessToken> getCurrentAccessToken();

    /** Verifies the current access token. */
    LineApiResponse<LineCredential> verifyToken();

    /** The signed-in user's profile. */
    LineApiResponse<LineProfile> getProfile();
}
