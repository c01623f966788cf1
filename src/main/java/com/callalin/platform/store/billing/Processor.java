package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;

/**
 * Hooks around every order state but the last one; they log the transaction's progress.
 */
final class Processor {
    private Processor() {
    }

    static void willProcess(Transaction.State state, Transaction transaction) {
        ToyLog.dd("[Processor] " + transaction.getProductId() + " at " + transaction.getState() + ", next " + state);
    }

    static void didProcess(Transaction.State state, Transaction transaction) {
        ToyLog.dd("[Processor] " + transaction.getProductId() + " now " + transaction.getState()
                + (transaction.getError() == null ? "" : ", error " + transaction.getError()));
    }
}
