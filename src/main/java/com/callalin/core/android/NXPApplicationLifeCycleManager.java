package com.callalin.core.android;

import android.app.Application;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered callbacks when the host Application is created. A callback may remove
 * itself while it is called.
 */
public class NXPApplicationLifeCycleManager {
    public interface ApplicationLifecycleCallbacks {
        void onCreateApplication(Application application);
    }

    private final CopyOnWriteArrayList<ApplicationLifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();

    private static class Singleton {
        private static final NXPApplicationLifeCycleManager instance = new NXPApplicationLifeCycleManager();
    }

    public static NXPApplicationLifeCycleManager getInstance() {
        return Singleton.instance;
    }

    public void addApplicationLifecycleCallbacks(ApplicationLifecycleCallbacks callback) {
        callbacks.addIfAbsent(callback);
    }

    public void removeApplicationLifeCycleCallbacks(ApplicationLifecycleCallbacks callback) {
        callbacks.remove(callback);
    }

    public void onCreateApplication(Application application) {
        for (ApplicationLifecycleCallbacks callback : callbacks) {
            callback.onCreateApplication(application);
        }
    }
}
