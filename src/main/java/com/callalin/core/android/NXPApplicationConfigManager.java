package com.callalin.core.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.callalin.core.toylog.ToyLog;

/**
 * Reads the host app's settings from the meta-data of its manifest's application element, e.g.
 * {@code <meta-data android:name="com.callalin.npaccount.ServiceId" android:value="1234"/>}.
 * Server URLs are "com.callalin.npaccount.ServerURL." plus the ServerType's name; the NXLog
 * filter keys are comma-separated lists. A missing setting reads as null.
 */
public class NXPApplicationConfigManager implements NXPApplicationConfigInterface {
    private static final String PREFIX = "com.callalin.npaccount.";

    private static class Singleton {
        private static final NXPApplicationConfigManager instance = new NXPApplicationConfigManager();
    }

    public static NXPApplicationConfigManager getInstance() {
        return Singleton.instance;
    }

    private String get(String name) {
        Context context = NXPApplicationManager.getInstance().getApplicationContext();
        if (context == null) {
            return null;
        }
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Numeric values come back as Integer or Float, so every value is read as text.
            Object value = metaData == null ? null : metaData.get(PREFIX + name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            ToyLog.e("NXPApplicationConfigManager: " + e);
            return null;
        }
    }

    private String[] getList(String name) {
        String value = get(name);
        return value == null ? null : value.split("\\s*,\\s*");
    }

    @Override
    public String getServiceId() {
        return get("ServiceId");
    }

    @Override
    public String getServerURL(ServerType serverType) {
        return get("ServerURL." + serverType.name());
    }

    /**
     * The name of the account's authentication environment (NXPAuthenticationEnvironment).
     */
    public String getAuthenticationEnvironment() {
        return get("AuthenticationEnvironment");
    }

    @Override
    public String getLineLoginChannelId() {
        return get("LineLoginChannelId");
    }

    @Override
    public String getBoaraSenderIdPrefix() {
        return get("BoaraSenderIdPrefix");
    }

    @Override
    public String getAnalyticsServiceID() {
        return get("AnalyticsServiceID");
    }

    @Override
    public String getAnalyticsRegionHost() {
        return get("AnalyticsRegionHost");
    }

    @Override
    public String[] getNxLogFieldFilterTypeExclude() {
        return getList("NxLogFieldFilterTypeExclude");
    }

    @Override
    public String[] getNxLogFieldFilterTypeHashing() {
        return getList("NxLogFieldFilterTypeHashing");
    }

    @Override
    public String[] getNxLogFieldFilterTypeMasking() {
        return getList("NxLogFieldFilterTypeMasking");
    }
}
