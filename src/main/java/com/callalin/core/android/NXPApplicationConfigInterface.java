package com.callalin.core.android;

/**
 * The host app's settings that the SDK reads.
 */
public interface NXPApplicationConfigInterface {
    enum ServerType {
        Bolt,
        Store,
        Community,
        Boara,
        TrustedDevice
    }

    String getServiceId();

    String getServerURL(ServerType serverType);

    String getLineLoginChannelId();

    String getBoaraSenderIdPrefix();

    String getAnalyticsServiceID();

    String getAnalyticsRegionHost();

    String[] getNxLogFieldFilterTypeExclude();

    String[] getNxLogFieldFilterTypeHashing();

    String[] getNxLogFieldFilterTypeMasking();
}
