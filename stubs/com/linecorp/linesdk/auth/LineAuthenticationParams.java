// Stand-in for the LINE SDK's login parameters.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.ArrayList;
import java.util.List;

public class LineAuthenticationParams {
    private final List<Scope> scopes;

    private LineAuthenticationParams(List<Scope> scopes) {
        this.scopes = scopes;
    }

    List<Scope> getScopes() {
        return scopes;
    }

    public static class Builder {
        private List<Scope> scopes = new ArrayList<>();

        /** Sets the scopes asked for. */
        public Builder scopes(List<Scope> scopes) {
            this.scopes = scopes;
            return this;
        }

        /** Builds the parameters. */
        public LineAuthenticationParams build() {
            return new LineAuthenticationParams(scopes);
        }
    }
}
