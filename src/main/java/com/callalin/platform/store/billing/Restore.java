/*
 * Entry points that start a restore on the main handler and wire a chain of RestoreProcess steps.
 * Each step is built with the step that runs after it, so the chains are constructed in reverse
 * and run from the creator forward. Both chains start with a null list and end by passing the
 * remaining transactions to the caller's RestoreCallback.
 */
package com.callalin.platform.store.billing;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;

import java.util.List;

class Restore {

    interface RestoreCallback {
        void onRestored(List<Transaction> transactions);
    }

    static void restore(@NonNull RestoreInfo restoreInfo, @NonNull RestoreCallback callback) {
        NXActivityUtil.getMainHandler().post(() -> {
            ToyLog.dd("==================================================");
            ToyLog.dd("*** Start to Restore for Inapp ***");

            // Runs creator, resolution, delivery, then completion; RestoreDelivery ignores the
            // list it receives and builds its own from the server.
            RestoreProcess deliveryCompletionChain = new RestoreDeliveryCompletion(restoreInfo, callback::onRestored);
            RestoreProcess deliveryChain = new RestoreDelivery(restoreInfo, deliveryCompletionChain);
            RestoreProcess resolutionChain = new RestoreTransactionsResolution(deliveryChain);
            RestoreProcess transactionsCreator = new RestoreTransactionsCreator(restoreInfo, resolutionChain);

            transactionsCreator.execute(null);
        });
    }

    public static void restoreSubscriptions(@NonNull RestoreInfo restoreInfo, @NonNull RestoreCallback callback) {
        NXActivityUtil.getMainHandler().post(() -> {
            ToyLog.dd("==================================================");
            ToyLog.dd("*** Start to Restore for Subscriptions ***");

            // Runs creator, activated-subscription skip, resolution, then completion, which keeps
            // only PaymentCompleted transactions of the restoring user.
            RestoreProcess deliveryCompletionChain =
                new RestoreSubscriptionDeliveryCompletion(restoreInfo, callback::onRestored);
            RestoreProcess resolutionChain =
                new RestoreTransactionsResolution(deliveryCompletionChain);
            RestoreProcess activatedChain =
                new RestoreActivatedSubscriptionSkip(restoreInfo, resolutionChain);
            RestoreProcess transactionsCreator =
                new RestoreSubscriptionTransactionsCreator(restoreInfo, activatedChain);

            transactionsCreator.execute(null);
        });
    }
}
