package com.callalin.platform.store.billing;

import com.callalin.platform.store.vendor.VendorHolder;

/**
 * Checks that the quantity may be sold: more than one needs multi-quantity enabled by the game and
 * supported by the vendor, and no more than the game's maximum (0: no maximum).
 */
class OrderQuantityCheckState extends OrderState {

    @Override
    public OrderState getNextOrderState() {
        return new OrderIssueState();
    }

    @Override
    Transaction.State getState() {
        return Transaction.State.QuantityChecked;
    }

    @Override
    void process(Order order) {
        Transaction transaction = order.getTransaction();
        int quantity = transaction.getQuantity();
        int maxQuantity = transaction.getMaxQuantity();
        boolean sellable = quantity <= 1 || (transaction.isMultiQuantityEnabled()
                && VendorHolder.get().isAvailableMultiQuantityPayment()
                && (maxQuantity == 0 || quantity <= maxQuantity));
        if (!sellable) {
            fail(order, Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
            return;
        }
        setNextState(order);
    }
}
