package com.callalin.platform;

/**
 * Resets a part's per-run state.
 */
public interface NXPFinalizer {
    void finalize();
}
