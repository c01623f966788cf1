package com.callalin.platform.store.billing;

/**
 * Billing.checkPurchasableItem's answer: whether the product may be bought in the given country.
 */
public class StoreItem {
    private final String productId;
    private final boolean isPurchasable;

    public StoreItem(String productId, boolean isPurchasable) {
        this.productId = productId;
        this.isPurchasable = isPurchasable;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isPurchasable() {
        return isPurchasable;
    }
}
