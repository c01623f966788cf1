package com.callalin.core.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface NXPToySessionObserver {
    /**
     * Another user signed in, or the user signed out (null).
     */
    void onChange(@Nullable NXToySession session);

    /**
     * The same user's session was renewed.
     */
    void onUpdate(@NonNull NXToySession session);
}
