package com.callalin.core.android;

import android.app.Application;
import android.content.Context;

/**
 * Holds the host Application, recorded when it is created.
 */
public class NXPApplicationManager {
    private Application application;

    private static class Singleton {
        private static final NXPApplicationManager instance = new NXPApplicationManager();
    }

    public static NXPApplicationManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Records the application and feeds its activity lifecycle to
     * NXPActivityLifecycleCallbackManager.
     */
    public void setApplication(Application application) {
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(NXPActivityLifecycleCallbackManager.getInstance());
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(NXPActivityLifecycleCallbackManager.getInstance());
    }

    public Context getApplicationContext() {
        return application == null ? null : application.getApplicationContext();
    }
}
