package com.callalin.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;

import java.util.Locale;
import java.util.UUID;

/**
 * The SDK's own settings and state, kept in one SharedPreferences file of the host app.
 */
public class NXToyCommonPreferenceController {
    private static final String PREFERENCE_NAME = "NXToyCommonPreference";
    private static final String KEY_INSTALLED_SDK_API_VERSION = "installedSdkApiVersion";
    private static final String KEY_OCCURRED_KEY_STORE_EXCEPTION = "occurredKeyStoreException";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_LOCALE = "locale";
    private static final String KEY_LAST_ACCESS_COMMUNITY_ID = "lastAccessCommunityId";
    private static final String KEY_REGION_CHANGE_ALERT_SHOWN = "regionChangeAlertShown";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_USE_BAN_DIALOG = "useBanDialog";
    private static final String KEY_USE_ARENA_CS_BY_REGION = "useArenaCSByRegion";
    private static final String KEY_INIT_COUNTRY_FLAG = "initCountryFlag";

    private static class Singleton {
        private static final NXToyCommonPreferenceController instance = new NXToyCommonPreferenceController();
    }

    public static NXToyCommonPreferenceController getInstance() {
        return Singleton.instance;
    }

    /**
     * Null until the host Application is recorded.
     */
    public SharedPreferences getPreference() {
        Context context = NXPApplicationManager.getInstance().getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor edit() {
        return getPreference().edit();
    }

    /**
     * The API level the SDK first ran on, recorded on the first read.
     */
    public int getInstalledSdkApiVersion() {
        SharedPreferences preference = getPreference();
        if (!preference.contains(KEY_INSTALLED_SDK_API_VERSION)) {
            preference.edit().putInt(KEY_INSTALLED_SDK_API_VERSION, Build.VERSION.SDK_INT).apply();
        }
        return preference.getInt(KEY_INSTALLED_SDK_API_VERSION, Build.VERSION.SDK_INT);
    }

    public boolean didOccurredKeyStoreException() {
        return getPreference().getBoolean(KEY_OCCURRED_KEY_STORE_EXCEPTION, false);
    }

    public void setOccurredKeyStoreException(boolean occurred) {
        edit().putBoolean(KEY_OCCURRED_KEY_STORE_EXCEPTION, occurred).apply();
    }

    /**
     * The game's country code; the device's country until one is set.
     */
    public String getCountry() {
        return getPreference().getString(KEY_COUNTRY, Locale.getDefault().getCountry());
    }

    public void setCountry(String country) {
        edit().putString(KEY_COUNTRY, country).apply();
    }

    /**
     * The game's locale code ("ko_KR"); the device's locale until one is set.
     */
    public String getLocale() {
        return getPreference().getString(KEY_LOCALE, Locale.getDefault().toString());
    }

    public void setLocale(String locale) {
        edit().putString(KEY_LOCALE, locale).apply();
    }

    public long getLastAccessCommunityId() {
        return getPreference().getLong(KEY_LAST_ACCESS_COMMUNITY_ID, 0L);
    }

    public void setLastAccessCommunityId(long communityId) {
        edit().putLong(KEY_LAST_ACCESS_COMMUNITY_ID, communityId).apply();
    }

    public void removeLastAccessCommunityId() {
        edit().remove(KEY_LAST_ACCESS_COMMUNITY_ID).apply();
    }

    public boolean isRegionChangeAlertShown() {
        return getPreference().getBoolean(KEY_REGION_CHANGE_ALERT_SHOWN, false);
    }

    public void setRegionChangeAlertShown() {
        edit().putBoolean(KEY_REGION_CHANGE_ALERT_SHOWN, true).apply();
    }

    public void removeRegionChangeAlertShown() {
        edit().remove(KEY_REGION_CHANGE_ALERT_SHOWN).apply();
    }

    /**
     * The client id the community server knows this service by: the host's service id setting.
     */
    public String getServiceClientId() {
        return NXPApplicationConfigManager.getInstance().getServiceId();
    }

    /**
     * This install's device id, made on the first read.
     */
    public String getUUID() {
        SharedPreferences preference = getPreference();
        String uuid = preference.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preference.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public boolean useBanDialog() {
        return getPreference().getBoolean(KEY_USE_BAN_DIALOG, true);
    }

    public void setUseBanDialog(boolean useBanDialog) {
        edit().putBoolean(KEY_USE_BAN_DIALOG, useBanDialog).apply();
    }

    public boolean getUseArenaCSByRegion() {
        return getPreference().getBoolean(KEY_USE_ARENA_CS_BY_REGION, false);
    }

    public void setUseArenaCSByRegion(boolean useArenaCSByRegion) {
        edit().putBoolean(KEY_USE_ARENA_CS_BY_REGION, useArenaCSByRegion).apply();
    }

    public String getInitCountryFlag() {
        return getPreference().getString(KEY_INIT_COUNTRY_FLAG, "");
    }

    public void setInitCountryFlag(String initCountryFlag) {
        edit().putString(KEY_INIT_COUNTRY_FLAG, initCountryFlag).apply();
    }
}
