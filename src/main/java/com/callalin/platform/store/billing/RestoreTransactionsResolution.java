/*
 * Runs each restored transaction through its own Order, one at a time, and passes the results on.
 * The next order starts only from inside the previous order's completion callback. The collected
 * list goes to the next step once the input is used up, or null goes there at once if the input is
 * null or empty.
 */
package com.callalin.platform.store.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;

class RestoreTransactionsResolution extends RestoreProcess {
    /**
     * Filled by every recursive resolve call in completion order and handed whole to the next
     * step; execute does not reset it.
     */
    private LinkedList<Transaction> resolvedTransactions = new LinkedList<>();

    RestoreTransactionsResolution(@NonNull RestoreProcess next) {
        super(next);
    }

    /**
     * Pops the head, which empties the caller's list as it goes, and recurses from the order
     * callback. For [A, B, C], A is processed and its result A' is added, then B, then C. The
     * empty list then fires onResolved with [A', B', C'].
     */
    private void resolve(LinkedList<Transaction> remainTransactions, @NonNull ResolveCallback callback) {
        if (remainTransactions == null || remainTransactions.isEmpty()) {
            callback.onResolved();
            return;
        }

        Transaction transaction = remainTransactions.pop();

        Order order = OrderFactory.createOrder(transaction);

        order.process((Transaction resolvedTransaction) -> {
            ToyLog.dd("*** Restored - " + resolvedTransaction);
            resolvedTransactions.add(resolvedTransaction);
            resolve(remainTransactions, callback);
        });
    }

    @Override
    void execute(@Nullable LinkedList<Transaction> transactions) {

        if (Utility.isNullOrEmpty(transactions)) {
            next.execute(null);
            return;
        }

        // The callback defers next.execute until the last order has reported back.
        resolve(transactions, () -> next.execute(resolvedTransactions));
    }

    /**
     * Signals that every popped transaction has been resolved.
     */
    private interface ResolveCallback {
        void onResolved();
    }
}
