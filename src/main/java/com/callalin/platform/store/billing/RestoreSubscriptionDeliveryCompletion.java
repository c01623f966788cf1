/*
 * Final subscription restore step that passes the callback only the transactions in
 * PaymentCompleted state that belong to the restoring user, in input order. A null or empty input
 * gives the callback an empty list instead.
 */
package com.callalin.platform.store.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;
import java.util.List;

class RestoreSubscriptionDeliveryCompletion extends RestoreProcess {

    private RestoreInfo restoreInfo;
    private DeliveryCallback callback;

    RestoreSubscriptionDeliveryCompletion(RestoreInfo restoreInfo, @NonNull DeliveryCallback callback) {
        super(null);
        this.restoreInfo = restoreInfo;
        this.callback = callback;
    }

    @Override
    void execute(@Nullable LinkedList<Transaction> transactions) {
        delivery(transactions);
    }

    private void delivery(@Nullable List<Transaction> consumedTransactions) {
        LinkedList<Transaction> processedTransactions = new LinkedList<>();

        if (Utility.isNullOrEmpty(consumedTransactions)) {
            callback.onDelivery(processedTransactions);
            return;
        }

        String userId = restoreInfo.getUserId();

        for (Transaction transaction : consumedTransactions) {
            // Both conditions must hold, so a transaction in any other state, such as Purchased,
            // is left out even when its user matches.
            if (transaction.getState() == Transaction.State.PaymentCompleted &&
                userId.equals(transaction.getUserId())) {
                processedTransactions.add(transaction);
            }
        }

        callback.onDelivery(processedTransactions);
    }
}
