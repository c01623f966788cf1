package com.callalin.platform.store.vendor.interfaces;

/**
 * A product as the vendor describes it.
 */
public interface ProductInterface {
    String getProductId();

    long getPriceAmountMicros();

    String getPriceCurrencyCode();

    /**
     * "subs", "auto" or "subscription" for a subscription; anything else is in-app.
     */
    String getType();
}
