// Stand-in for the LINE SDK's login scopes (obfuscated names as NXPLine calls them).
package com.linecorp.linesdk;

public class o {
    public static final o b = new o("openid");
    public static final o f = new o("profile");
    public static final o g = new o("email");

    private final String code;

    private o(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
