package com.callalin.core.requestpostman.request;

/**
 * The signed-in user's id and token, as auth requests send them.
 */
public class NXPAuthRequestCredential {
    public final String userId;
    public final String npToken;

    public NXPAuthRequestCredential(String userId, String npToken) {
        this.userId = userId;
        this.npToken = npToken;
    }
}
