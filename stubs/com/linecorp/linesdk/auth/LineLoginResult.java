// Stand-in for the LINE SDK's login result.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.LineApiResponseCode;

public class LineLoginResult {
    private final LineApiResponseCode code;
    private final LineCredential credential;
    private final LineProfile profile;
    private final LineIdToken idToken;
    private final LineApiError error;

    LineLoginResult(LineApiResponseCode code, LineCredential credential, LineProfile profile, LineIdToken idToken, LineApiError error) {
        this.code = code;
        this.credential = credential;
        this.profile = profile;
        this.idToken = idToken;
        this.error = error;
    }

    /**
     * Has no isSuccess method, unlike the LINE SDK's result, so callers compare this code with
     * SUCCESS.
     */
    public LineApiResponseCode getResponseCode() {
        return code;
    }

    public LineCredential getLineCredential() {
        return credential;
    }

    public LineIdToken getLineIdToken() {
        return idToken;
    }

    public LineProfile getLineProfile() {
        return profile;
    }

    public LineApiError getErrorData() {
        return error;
    }
}
