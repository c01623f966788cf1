// Stand-in for the LINE SDK's login parameters (obfuscated builder names as NXPLine calls them).
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.o;

import java.util.ArrayList;
import java.util.List;

public class LineAuthenticationParams {
    private final List<o> scopes;

    private LineAuthenticationParams(List<o> scopes) {
        this.scopes = scopes;
    }

    List<o> getScopes() {
        return scopes;
    }

    public static class c_2 {
        private List<o> scopes = new ArrayList<>();

        /** Sets the scopes asked for. */
        public c_2 f(List<o> scopes) {
            this.scopes = scopes;
            return this;
        }

        /** Builds the parameters. */
        public LineAuthenticationParams e() {
            return new LineAuthenticationParams(scopes);
        }
    }
}
