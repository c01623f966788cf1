package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType;
import com.callalin.core.android.NXPApplicationConfigManager;

/**
 * Base of the store server's requests: their paths are added to the store server URL from the settings.
 */
public class NXToyStoreRequest extends NXToyRequest {
    public NXToyStoreRequest() {
        setBaseURL(NXPApplicationConfigManager.getInstance().getServerURL(ServerType.Store));
    }
}
