/*
 * Builds a BillingOrder for any transaction passed to createOrder.
 */
package com.callalin.platform.store.billing;

final class OrderFactory {
    private OrderFactory() {
    }

    static Order createOrder(Transaction transaction) {
        return new BillingOrder(transaction);
    }
}
