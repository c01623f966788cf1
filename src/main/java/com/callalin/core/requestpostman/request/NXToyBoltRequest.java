package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType;
import com.callalin.core.android.NXPApplicationConfigManager;

/**
 * Base of the bolt server's requests: their paths are added to the bolt server URL from the settings.
 */
public class NXToyBoltRequest extends NXToyRequest {
    public NXToyBoltRequest() {
        setBaseURL(NXPApplicationConfigManager.getInstance().getServerURL(ServerType.Bolt));
    }
}
