/*
 * Receives the transaction once an order reaches its completion step.
 */
package com.callalin.platform.store.billing;

interface ProcessCallback {
    void onCompleted(Transaction transaction);
}
