package com.callalin.core.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class NXActivityUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NXActivityUtil() {
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Runs at once on the main thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * True for null, finishing and destroyed activities.
     */
    public static boolean isNotRunningActivity(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
