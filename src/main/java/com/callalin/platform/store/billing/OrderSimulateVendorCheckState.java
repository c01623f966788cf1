package com.callalin.platform.store.billing;

/**
 * Vendor check for Billing.simulatePayment: the vendor purchase follows at once, without a stamp,
 * and ends the order. The purchase is left to restore, which takes it for a promotion.
 */
class OrderSimulateVendorCheckState extends OrderVendorCheckState {

    OrderSimulateVendorCheckState() {
        OrderVendorPurchaseState purchase = new OrderVendorPurchaseState();
        purchase.setNextOrderState(new OrderCompleteState());
        setNextOrderState(purchase);
    }
}
