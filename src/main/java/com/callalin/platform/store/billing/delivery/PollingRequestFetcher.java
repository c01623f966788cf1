package com.callalin.platform.store.billing.delivery;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.request.NXToyRequest;

/**
 * Builds the request of each poll.
 */
public interface PollingRequestFetcher {
    @NonNull
    NXToyRequest fetch();
}
