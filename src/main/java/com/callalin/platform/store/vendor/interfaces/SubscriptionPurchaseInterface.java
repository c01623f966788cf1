package com.callalin.platform.store.vendor.interfaces;

public interface SubscriptionPurchaseInterface extends PurchaseInterface {
    /**
     * The id the store server keys the subscription by (the last part of its subscription_key).
     */
    String getOriginalId();
}
