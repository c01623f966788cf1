package com.callalin.core.requestpostman.request;

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType;
import com.callalin.core.android.NXPApplicationConfigManager;

/**
 * Base of the community server's requests: their paths are added to the community server URL from the settings.
 */
public class NXToyCommunityRequest extends NXToyRequest {
    public NXToyCommunityRequest() {
        setBaseURL(NXPApplicationConfigManager.getInstance().getServerURL(ServerType.Community));
    }
}
