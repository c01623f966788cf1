// Stand-in for the Kakao Game SDK, which no registry serves; the class comment below says what this part does.
package com.kakaogame;

import android.app.Activity;

/**
 * Stand-in for the Kakao Game SDK's session: start, the logged-in player and its access token.
 * Tests set the account that the login screen signs in and may log a player in directly.
 */
public final class KGSession {
    /**
     * The account the login screen signs in; null: the user cancels the screen.
     */
    public static KGLocalPlayer account;
    public static int startCount;
    static KGLocalPlayer player;
    private static String accessToken;
    private static int issuedTokens;

    private KGSession() {
    }

    public static void start(Activity activity, KGResultCallback<Void> callback) {
        startCount++;
        callback.onResult(KGResult.success(null));
    }

    public static boolean isLoggedIn() {
        return player != null;
    }

    /**
     * The logged-in player's token, or null.
     */
    public static String getAccessToken() {
        return accessToken;
    }

    /**
     * Logs the player in with a new access token; null logs out.
     */
    public static void setPlayer(KGLocalPlayer loggedIn) {
        player = loggedIn;
        accessToken = loggedIn == null ? null : "kakao-token-" + ++issuedTokens;
    }

    public static void reset() {
        account = null;
        startCount = 0;
        setPlayer(null);
    }
}
