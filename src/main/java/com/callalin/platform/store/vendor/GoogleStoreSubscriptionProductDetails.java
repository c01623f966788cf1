/*
 * Both price getters go through firstPhase, so they read the same phase; missing offers or phases
 * give 0 and null, as in the parent class.
 */
package com.callalin.platform.store.vendor;

import androidx.annotation.Nullable;

import com.android.billingclient.api.ProductDetails;
import com.callalin.platform.store.internal.Utility;

import java.util.List;

/**
 * A Play subscription (type "subs"); its price is the first pricing phase of its first offer, the
 * offer the purchase flow uses.
 */
class GoogleStoreSubscriptionProductDetails extends GoogleStoreProductDetails {

    GoogleStoreSubscriptionProductDetails(ProductDetails productDetails) {
        super(productDetails);
    }

    @Nullable
    private ProductDetails.PricingPhase firstPhase() {
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        if (Utility.isNullOrEmpty(offers)) {
            return null;
        }
        // Only the first offer and that offer's first phase count. For example, an offer that
        // opens with a free trial before a monthly price reports the trial phase, priced 0.
        List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
        return Utility.isNullOrEmpty(phases) ? null : phases.get(0);
    }

    @Override
    public long getPriceAmountMicros() {
        ProductDetails.PricingPhase phase = firstPhase();
        // A phase's amount is in micros: 1990000 stands for 1.99 in the currency code.
        return phase == null ? 0 : phase.getPriceAmountMicros();
    }

    @Override
    public String getPriceCurrencyCode() {
        ProductDetails.PricingPhase phase = firstPhase();
        return phase == null ? null : phase.getPriceCurrencyCode();
    }
}
