// Stand-in for the LINE SDK's access token.
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String token;

    public LineAccessToken(String token) {
        this.token = token;
    }

    /** The token string. */
    public String getTokenString() {
        return token;
    }
}
