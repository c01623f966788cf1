package com.callalin.platform.store.vendor;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.callalin.platform.store.vendor.interfaces.VendorInterface;

/**
 * The store vendor of this build: Google Play.
 */
public final class VendorHolder {
    private static VendorInterface vendor = new GoogleStoreManager();

    private VendorHolder() {
    }

    @NonNull
    public static VendorInterface get() {
        return vendor;
    }

    /**
     * Lets a test run the billing flow on another vendor.
     */
    @VisibleForTesting
    public static void set(@NonNull VendorInterface vendor) {
        VendorHolder.vendor = vendor;
    }
}
