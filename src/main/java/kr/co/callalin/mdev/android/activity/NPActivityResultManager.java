package kr.co.callalin.mdev.android.activity;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes activity results to the callback registered for their request code. The host activity's
 * onActivityResult hands every result here.
 */
public class NPActivityResultManager {
    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private static final NPActivityResultManager instance = new NPActivityResultManager();

    private final Map<Integer, ActivityResultCallback> callbacks = new HashMap<>();

    public static NPActivityResultManager getInstance() {
        return instance;
    }

    /**
     * Replaces any callback registered for the same request code.
     */
    public synchronized void registerActivityResultCallback(int requestCode, ActivityResultCallback callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * Calls the callback registered for requestCode once, then drops it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultCallback callback;
        synchronized (this) {
            callback = callbacks.remove(requestCode);
        }
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
