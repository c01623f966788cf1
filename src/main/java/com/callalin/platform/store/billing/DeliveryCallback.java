/*
 * Callback receiving a delivery check's transactions as a linked list.
 */
package com.callalin.platform.store.billing;

import java.util.LinkedList;

interface DeliveryCallback {
    void onDelivery(LinkedList<Transaction> transactions);
}
