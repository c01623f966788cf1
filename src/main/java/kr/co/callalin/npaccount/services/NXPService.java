package kr.co.callalin.npaccount.services;

import com.callalin.core.android.NXPApplicationConfigManager;

import kr.co.callalin.npaccount.auth.NXPAuthenticationEnvironment;

/**
 * The account service as the host app configured it.
 */
public class NXPService {

    private static class Singleton {
        private static final NXPService instance = new NXPService();
    }

    public static NXPService getInstance() {
        return Singleton.instance;
    }

    /**
     * The environment named by the setting "AuthenticationEnvironment" (JPPC, ARENA); DEFAULT when
     * it is unset or names none.
     */
    public NXPAuthenticationEnvironment getAuthenticationEnvironment() {
        String name = NXPApplicationConfigManager.getInstance().getAuthenticationEnvironment();
        for (NXPAuthenticationEnvironment environment : NXPAuthenticationEnvironment.values()) {
            if (environment.name().equals(name)) {
                return environment;
            }
        }
        return NXPAuthenticationEnvironment.DEFAULT;
    }
}
