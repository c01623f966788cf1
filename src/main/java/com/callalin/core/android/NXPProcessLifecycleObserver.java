package com.callalin.core.android;

public interface NXPProcessLifecycleObserver {
    /**
     * The app's process went to the background.
     */
    void onPause();

    /**
     * The app's process came back to the foreground.
     */
    void onResume();
}
