package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.store.internal.Utility;

/**
 * One step of an order. A step ends either with setNextState, or by moving the order to
 * OrderFailState after setting the transaction's error.
 */
abstract class OrderState {
    final String stateName = getClass().getSimpleName();

    /**
     * The transaction state this step reaches.
     */
    abstract Transaction.State getState();

    abstract void process(Order order);

    public abstract OrderState getNextOrderState();

    /**
     * Records this step's state on the transaction and moves the order on.
     */
    void setNextState(Order order) {
        order.getTransaction().setState(getState());
        order.setOrderState(getNextOrderState());
    }

    /**
     * Sets the transaction's error and moves the order to OrderFailState.
     */
    static void fail(Order order, Error error) {
        order.getTransaction().setError(error);
        order.setOrderState(new OrderFailState());
    }

    /**
     * Fails the order when the server answered an error, and tells so.
     */
    static boolean failOnError(Order order, NXToyResult result) {
        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
            return false;
        }
        fail(order, Error.createError(Utility.wrappingToyErrorToStoreErrorCode(result.errorCode), result.errorText, result.errorDetail));
        return true;
    }
}
