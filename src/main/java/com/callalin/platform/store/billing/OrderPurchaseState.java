/*
 * Posts the stamp id and the vendor purchase data for server approval. On success it records
 * Purchased and moves to the vendor consume step; on a server error it fails the order.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.platform.store.billing.request.NXToyPurchaseRequest;

/**
 * Purchase approval: the server checks the vendor purchase data against the stamp.
 */
class OrderPurchaseState extends OrderState {

    @Override
    public OrderState getNextOrderState() {
        return new OrderVendorConsumeState();
    }

    @Override
    Transaction.State getState() {
        return Transaction.State.Purchased;
    }

    @Override
    void process(final Order order) {
        Transaction transaction = order.getTransaction();
        // Both values come from earlier steps: the stamp id from the issue step and the purchase
        // data from the vendor purchase.
        NXToyPurchaseRequest request = new NXToyPurchaseRequest(transaction.getStampId(), transaction.getPurchaseData());
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            if (!failOnError(order, result)) {
                setNextState(order);
            }
        });
    }
}
