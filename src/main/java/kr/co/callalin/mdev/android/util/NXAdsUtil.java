package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.provider.Settings;

public final class NXAdsUtil {
    public interface NXAdvertisingIdListener {
        void onResult(String advertisingId);
    }

    private static volatile String advertisingId;

    private NXAdsUtil() {
    }

    /**
     * No advertising service is linked here: the id is the one the device's settings give
     * ("advertising_id", empty when none), read once and cached. The listener may be null.
     */
    public static void getAdvertisingIdAfterCaching(Context context, NXAdvertisingIdListener listener) {
        if (advertisingId == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
            advertisingId = id == null ? "" : id;
        }
        if (listener != null) {
            listener.onResult(advertisingId);
        }
    }
}
