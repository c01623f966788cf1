package com.callalin.platform;

/**
 * A clean-up hook that drops a component's static references.
 */
@FunctionalInterface
public interface NXPFinalizer {
    void finalize();
}
