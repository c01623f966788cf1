package kr.co.callalin.npaccount.insign;

import android.net.Uri;

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType;
import com.callalin.core.android.NXPApplicationConfigManager;

/**
 * InSign single sign-on: a URL of the auth server's SSO page, which signs the web session in with
 * the npToken and then redirects to the target URL.
 */
public final class NXPInSign {
    private NXPInSign() {
    }

    public static String createInSignSSOUrlString(String npToken, String targetUrl) {
        return Uri.parse(NXPApplicationConfigManager.getInstance().getServerURL(ServerType.Bolt))
                .buildUpon()
                .appendEncodedPath("insign/sso")
                .appendQueryParameter("token", npToken)
                .appendQueryParameter("redirect", targetUrl)
                .build()
                .toString();
    }
}
