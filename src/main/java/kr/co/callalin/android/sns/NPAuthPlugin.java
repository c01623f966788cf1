package kr.co.callalin.android.sns;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the sign-in provider plugins (LINE, Kakao): what the account layer asks of each.
 */
public abstract class NPAuthPlugin {
    protected Context applicationContext;

    public NPAuthPlugin(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public abstract String getServiceName();

    public abstract int getProviderCode();

    public abstract void login(Activity activity, NPAuthListener listener);

    public abstract void logout(Context context, NPAuthListener listener);

    public abstract boolean isConnected();

    public abstract void isConnect(Context context, NPAuthListener listener);

    public abstract void getUserInfo(Context context, NPAuthListener listener);

    public abstract void getAccessToken(Context context, NPAuthListener listener);

    public abstract void getFriends(Context context, boolean forceRefresh, NPAuthFriendsListener listener);

    /**
     * Whether the provider's member id is linked to the account's npsn.
     */
    public boolean needToLinkMemIdToNpsn() {
        return false;
    }

    /**
     * Whether a guest account may connect this provider.
     */
    public boolean supportSocialConnectWithGuest() {
        return false;
    }
}
