package com.callalin.core.util;

import android.content.Context;
import android.provider.Settings;

import com.callalin.core.android.NXPDeviceListener;

public final class NXPDeviceUtil {
    /**
     * An id shared by the apps of one developer (signing key) on this device.
     */
    public static final int SCOPE_DEVELOPER = 2;
    public static final int ERROR_NO_APP_SET_ID = -1;

    private NXPDeviceUtil() {
    }

    /**
     * No app set id service is linked here: answers with the device's ANDROID_ID, which Android
     * scopes to the app's signing key, or a failure when the device gives none.
     */
    public static void processGetAppSetId(Context context, NXPDeviceListener listener) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (NXStringUtil.isNullOrEmpty(id)) {
            listener.onFailureGetAppSetId(ERROR_NO_APP_SET_ID, "no app set id on this device");
        } else {
            listener.onSuccessGetAppSetId(SCOPE_DEVELOPER, id);
        }
    }
}
