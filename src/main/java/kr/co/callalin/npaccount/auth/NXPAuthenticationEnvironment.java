package kr.co.callalin.npaccount.auth;

/**
 * The environment the account signs in to: JPPC and ARENA are the global ones.
 */
public enum NXPAuthenticationEnvironment {
    DEFAULT,
    JPPC,
    ARENA
}
