package com.callalin.platform.store.billing;

/**
 * The last step: hands the transaction to the order's callback. It adds no state of its own.
 */
class OrderCompleteState extends OrderState {

    @Override
    public OrderState getNextOrderState() {
        return null;
    }

    @Override
    Transaction.State getState() {
        return null;
    }

    @Override
    void process(Order order) {
        order.completeState();
    }
}
