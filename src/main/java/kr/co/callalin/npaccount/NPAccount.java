package kr.co.callalin.npaccount;

import android.app.Activity;

/**
 * The account layer's hold on the host's activity. The host creates it with
 * getInstance(Activity) from its activity; until then getInstance() answers null.
 */
public class NPAccount {
    private static NPAccount instance;

    private Activity activity;

    private NPAccount() {
    }

    public static NPAccount getInstance() {
        return instance;
    }

    /**
     * Creates the account object on the first call; every call sets the host's current activity.
     */
    public static synchronized NPAccount getInstance(Activity activity) {
        if (instance == null) {
            instance = new NPAccount();
        }
        instance.activity = activity;
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }
}
