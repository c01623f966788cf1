// Stand-in for the LINE SDK's login result (obfuscated names as NXPLine calls them).
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.f_2;

public class LineLoginResult {
    private final f_2 code;
    private final LineCredential credential;
    private final LineProfile profile;
    private final LineIdToken idToken;
    private final LineApiError error;

    LineLoginResult(f_2 code, LineCredential credential, LineProfile profile, LineIdToken idToken, LineApiError error) {
        this.code = code;
        this.credential = credential;
        this.profile = profile;
        this.idToken = idToken;
        this.error = error;
    }

    public f_2 k() {
        return code;
    }

    public LineCredential g() {
        return credential;
    }

    public LineIdToken h() {
        return idToken;
    }

    public LineProfile i() {
        return profile;
    }

    public LineApiError e() {
        return error;
    }
}
