package com.callalin.platform.store.vendor.interfaces;

/**
 * A purchase as the vendor reports it.
 */
public interface PurchaseInterface {
    /**
     * Base64 of a JSON object holding stamp_id (in-app) or subscription_id; empty when the
     * purchase was made without a stamp.
     */
    String getDeveloperPayload();

    String getProductId();

    int getQuantity();

    String getPurchaseData();

    String getConsumeToken();
}
