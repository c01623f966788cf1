package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.provider.Settings;

import com.callalin.core.util.NXStringUtil;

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
            advertisingId = NXStringUtil.getOrEmpty(Settings.Secure.getString(context.getContentResolver(), "advertising_id"));
        }
        if (listener != null) {
            listener.onResult(advertisingId);
        }
    }
}
