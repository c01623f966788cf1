package com.callalin.platform.auth.model;

/**
 * A provider account after sign-in: its login type (NXToyLoginType value), id, access token and
 * email (null when the provider gave none).
 */
public class NXPProviderAuthenticationInfo {
    private final int loginType;
    private final String id;
    private final char[] token;
    private final String email;

    public NXPProviderAuthenticationInfo(int loginType, String id, char[] token, String email) {
        this.loginType = loginType;
        this.id = id;
        this.token = token;
        this.email = email;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getId() {
        return id;
    }

    public char[] getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }
}
