/*
 * Sends an NXToyRequest and hands its outcome to the given NXToyRequestListener.
 */
package com.callalin.core.requestpostman.cache.interfaces;

import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyRequest;

public interface NXPRequestPostmanInterface {
    void postRequest(NXToyRequest request, NXToyRequestListener listener);
}
