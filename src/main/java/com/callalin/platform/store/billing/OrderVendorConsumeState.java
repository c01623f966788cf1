/*
 * Finishes the vendor side of an order using the transaction's consume token. Subscriptions are
 * acknowledged and other product types are consumed. The shared callback either records
 * PaymentCompleted and moves to completion, or fails the order with the vendor's error.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;

/**
 * Consumes an in-app purchase, or acknowledges a subscription, at the vendor.
 */
class OrderVendorConsumeState extends OrderState {

    @Override
    public OrderState getNextOrderState() {
        return new OrderCompleteState();
    }

    @Override
    Transaction.State getState() {
        return Transaction.State.PaymentCompleted;
    }

    @Override
    void process(final Order order) {
        Transaction transaction = order.getTransaction();
        VendorInterface.IABConsumeCallback callback = new VendorInterface.IABConsumeCallback() {
            @Override
            public void onSuccess() {
                setNextState(order);
            }

            @Override
            public void onFailed(Error error) {
                fail(order, error);
            }
        };
        // Any type other than Subscription, including null, goes to consumeProduct.
        if (transaction.getProductType() == Transaction.Type.Subscription) {
            VendorHolder.get().acknowledgePurchase(transaction.getConsumeToken(), callback);
        } else {
            VendorHolder.get().consumeProduct(transaction.getConsumeToken(), callback);
        }
    }
}
