package com.callalin.core.android;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.callalin.core.util.NXActivityUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns the process lifecycle (ProcessLifecycleOwner ON_START / ON_STOP) into onResume / onPause
 * for the registered observers.
 */
public class NXPProcessLifecycleCallbackManager {
    private final CopyOnWriteArrayList<NXPProcessLifecycleObserver> observers = new CopyOnWriteArrayList<>();

    private static class Singleton {
        private static final NXPProcessLifecycleCallbackManager instance = new NXPProcessLifecycleCallbackManager();
    }

    public static NXPProcessLifecycleCallbackManager getInstance() {
        return Singleton.instance;
    }

    private NXPProcessLifecycleCallbackManager() {
        // The lifecycle registry accepts observers on the main thread only.
        NXActivityUtil.runOnUiThread(() -> ProcessLifecycleOwner.get().getLifecycle().addObserver(
                (LifecycleEventObserver) (source, event) -> {
                    for (NXPProcessLifecycleObserver observer : observers) {
                        if (event == Lifecycle.Event.ON_START) {
                            observer.onResume();
                        } else if (event == Lifecycle.Event.ON_STOP) {
                            observer.onPause();
                        }
                    }
                }));
    }

    public void addProcessLifecycleObserver(NXPProcessLifecycleObserver observer) {
        observers.addIfAbsent(observer);
    }

    public void removeProcessLifecycleObserver(NXPProcessLifecycleObserver observer) {
        observers.remove(observer);
    }
}
