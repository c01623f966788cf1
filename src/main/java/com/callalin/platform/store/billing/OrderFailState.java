package com.callalin.platform.store.billing;

/**
 * Reached on any error (already set on the transaction): marks the transaction Failed and ends the
 * order.
 */
class OrderFailState extends OrderState {

    @Override
    public OrderState getNextOrderState() {
        return new OrderCompleteState();
    }

    @Override
    Transaction.State getState() {
        return Transaction.State.Failed;
    }

    @Override
    void process(Order order) {
        setNextState(order);
    }
}
