/*
 * Read-only product description, either copied from a vendor product or built from a bare id with
 * no type, a zero price and no currency.
 */
package com.callalin.platform.store.billing;

import androidx.annotation.Nullable;

import com.callalin.platform.store.vendor.interfaces.ProductInterface;

/**
 * A product of Billing.requestProducts. An id the vendor doesn't know gives a bare product: no
 * type, no price.
 */
public class Product {
    private final String productId;
    @Nullable
    private final String type;
    /**
     * 0 for a bare product built from an id alone.
     */
    private final long priceAmountMicros;
    @Nullable
    private final String priceCurrencyCode;

    /**
     * Reads each vendor value once here; the product keeps no reference to the vendor object.
     */
    public Product(ProductInterface product) {
        productId = product.getProductId();
        type = product.getType();
        priceAmountMicros = product.getPriceAmountMicros();
        priceCurrencyCode = product.getPriceCurrencyCode();
    }

    public Product(String productId) {
        this.productId = productId;
        type = null;
        priceAmountMicros = 0;
        priceCurrencyCode = null;
    }

    public String getProductId() {
        return productId;
    }

    @Nullable
    public String getType() {
        return type;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    @Nullable
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
