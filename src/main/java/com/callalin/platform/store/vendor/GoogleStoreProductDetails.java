/*
 * Wraps a Play ProductDetails as a ProductInterface. The id and type come straight from it, and
 * the price fields come from its one-time offer; the subscription subclass keeps the id and type
 * and replaces only the two price getters.
 */
package com.callalin.platform.store.vendor;

import com.android.billingclient.api.ProductDetails;
import com.callalin.platform.store.vendor.interfaces.ProductInterface;

/**
 * A one-time Play product.
 */
class GoogleStoreProductDetails implements ProductInterface {
    protected final ProductDetails productDetails;

    GoogleStoreProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    @Override
    public String getProductId() {
        return productDetails.getProductId();
    }

    @Override
    public long getPriceAmountMicros() {
        ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
        // A product without a one-time offer, such as a subscription, reads as price 0 and
        // currency null.
        return offer == null ? 0 : offer.getPriceAmountMicros();
    }

    @Override
    public String getPriceCurrencyCode() {
        ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
        return offer == null ? null : offer.getPriceCurrencyCode();
    }

    @Override
    public String getType() {
        return productDetails.getProductType();
    }
}
