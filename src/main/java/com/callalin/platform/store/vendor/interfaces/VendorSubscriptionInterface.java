package com.callalin.platform.store.vendor.interfaces;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A vendor that sells subscriptions.
 */
public interface VendorSubscriptionInterface {
    /**
     * Subscription purchases that still need handling; an empty list when there are none or the
     * query fails.
     */
    void querySubscriptionPurchase(@NonNull VendorInterface.IABQueryPurchasesCallback callback);

    void openSubscriptionManagement(@NonNull Activity activity, @Nullable String productId);

    void openPaymentMethodsManagement(@NonNull Activity activity);
}
