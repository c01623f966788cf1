// Stand-in for the LINE SDK's API client (obfuscated names as NXPLine calls them).
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.e_2;

public interface a {
    /** Logs out: the account is no longer signed in. */
    e_2<?> a();

    /** The current access token. */
    e_2<LineAccessToken> c();

    /** Verifies the current access token. */
    e_2<LineCredential> l();

    /** The signed-in user's profile. */
    e_2<LineProfile> m();
}
