package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.platform.store.billing.request.NXToySubscriptionLinkRequest;

/**
 * Links the vendor subscription to the server's subscription (the stamp id): the server checks the
 * vendor purchase data and keeps the subscription active for its user.
 */
class OrderSubscriptionLinkState extends OrderState {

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
        NXToySubscriptionLinkRequest request = new NXToySubscriptionLinkRequest(transaction.getStampId(), transaction.getPurchaseData());
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            if (!failOnError(order, result)) {
                setNextState(order);
            }
        });
    }
}
