// Stand-in for the LINE SDK's ID token.
package com.linecorp.linesdk;

public class LineIdToken {
    private final String email;

    public LineIdToken(String email) {
        this.email = email;
    }

    /** The email, or null when the email scope wasn't granted. */
    public String getEmail() {
        return email;
    }
}
