/*
 * Final in-app restore step that passes the callback only the transactions whose user id equals
 * the restoring user's, in input order. A null or empty input gives the callback an empty list, so
 * it always receives a non-null list.
 */
package com.callalin.platform.store.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;
import java.util.List;

class RestoreDeliveryCompletion extends RestoreProcess {

    private RestoreInfo restoreInfo;
    private DeliveryCallback callback;

    RestoreDeliveryCompletion(RestoreInfo restoreInfo, @NonNull DeliveryCallback callback) {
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
            // The comparison is exact and case-sensitive; transactions with a null user id are
            // dropped.
            if (userId.equals(transaction.getUserId())) {
                processedTransactions.add(transaction);
            }
        }

        callback.onDelivery(processedTransactions);
    }
}
