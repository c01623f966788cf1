/*
 * Shows a spinner over an activity's content that swallows touches, and removes it later. show and
 * dismiss both post their work to the UI thread, and the one static weak reference ties them
 * together. Each show removes the previous overlay before adding its own, so this class keeps at
 * most one overlay attached.
 */
package com.callalin.platform.store.internal;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.callalin.core.util.NXActivityUtil;

import java.lang.ref.WeakReference;

/**
 * A progress indicator over the given activity's content that also blocks touches; one at a
 * time.
 */
public final class LoadingProgressBar {
    /**
     * Weak, so a kept overlay does not hold a destroyed activity's views in memory; a reference
     * that has been collected reads as nothing shown.
     */
    private static WeakReference<View> shown;

    private LoadingProgressBar() {
    }

    /**
     * A null or finishing activity shows nothing.
     */
    public static void show(@Nullable Activity activity) {
        NXActivityUtil.runOnUiThread(() -> {
            if (NXActivityUtil.isNotRunningActivity(activity)) {
                return;
            }
            remove();
            FrameLayout overlay = new FrameLayout(activity);
            // Being clickable, the full-screen overlay consumes touches that would otherwise reach
            // the views beneath it.
            overlay.setClickable(true);
            overlay.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            shown = new WeakReference<>(overlay);
        });
    }

    /**
     * Does nothing when nothing is shown.
     */
    public static void dismiss() {
        NXActivityUtil.runOnUiThread(LoadingProgressBar::remove);
    }

    private static void remove() {
        View view = shown == null ? null : shown.get();
        // The field is cleared before the view is removed, so a second call finds nothing to
        // remove.
        shown = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
