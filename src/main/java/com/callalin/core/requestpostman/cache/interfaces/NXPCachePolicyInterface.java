package com.callalin.core.requestpostman.cache.interfaces;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Implemented by requests that NXPRequestPostmanCache may answer from memory.
 */
public interface NXPCachePolicyInterface {
    /**
     * Seconds a saved result stays valid.
     */
    int getCacheExpiryDate();

    boolean shouldSaveCache(NXToyResult result);
}
