/*
 * Restore step for subscriptions that fetches the user's subscriptions from the server. Each
 * vendor subscription transaction whose original id matches a server subscription key gets the
 * server's user id and is marked Purchased. The result goes to the next step. An empty input,
 * empty user id, failed request or null subscription list all pass null on instead, so the next
 * step gets nothing to restore. Matched transactions are changed in place and the same list is
 * forwarded.
 */
package com.callalin.platform.store.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToyGetSubscriptionsRequest;
import com.callalin.platform.store.billing.result.NXToyGetSubscriptionsResult;
import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;
import java.util.List;

class RestoreActivatedSubscriptionSkip extends RestoreProcess {

    private RestoreInfo restoreInfo;

    RestoreActivatedSubscriptionSkip(RestoreInfo restoreInfo, @NonNull RestoreProcess chain) {
        super(chain);
        this.restoreInfo = restoreInfo;
    }


    @Override
    void execute(@Nullable LinkedList<Transaction> transactions) {

        // Skips the server call when there is nothing to match.
        if(Utility.isNullOrEmpty(transactions)){
            next.execute(null);
            return;
        }

        skipSubscriptionLinkWhenActivated(transactions, restoredTransactions -> {
            next.execute(restoredTransactions);
        });
    }

    private interface RestoreSubscriptionCallback {
        void onRestored(@Nullable LinkedList<Transaction> transactions);
    }

    private void skipSubscriptionLinkWhenActivated(@NonNull LinkedList<Transaction> subscriptionsTransactions, @NonNull RestoreSubscriptionCallback callback) {
        String userId = restoreInfo.getUserId();

        if (Utility.isNullOrEmpty(userId)) {
            // Null is passed on rather than the unchanged list, so none of the input transactions
            // reach the next step.
            callback.onRestored(null);
            ToyLog.dd("in skipSubscriptionLinkWhenActivated, Parameter is invalid. userId:" + userId);
            return;
        }

        NXToyGetSubscriptionsRequest request = new NXToyGetSubscriptionsRequest(userId);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {

            if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                ToyLog.e("in skipSubscriptionLinkWhenActivated, stamp error:" + result.errorCode + ", " + result.errorText);
                callback.onRestored(null);
                return;
            }

            NXToyGetSubscriptionsResult getSubscriptionsResult = (NXToyGetSubscriptionsResult)result;

            List<NXToyGetSubscriptionsResult.StampSubscription> stampSubscriptions = getSubscriptionsResult.subscriptions;

            if( stampSubscriptions == null ){
                callback.onRestored(null);
                ToyLog.dd("in skipSubscriptionLinkWhenActivated, stamp subscription is empty.");
                return;
            }

            for (NXToyGetSubscriptionsResult.StampSubscription stampSubscriptionItem: stampSubscriptions) {
                ToyLog.dd("in skipSubscriptionLinkWhenActivated, stamp subscription:" + stampSubscriptionItem);

                String subscriptionKey = stampSubscriptionItem.subscription_key;
                String userIdInStamp = stampSubscriptionItem.user_id;

                // Entries without a key or user id cannot be matched or assigned, so they are
                // logged and skipped.
                if (Utility.isNullOrEmpty(subscriptionKey) ||
                    Utility.isNullOrEmpty(userIdInStamp)) {
                    ToyLog.e("In skipSubscriptionLinkWhenActivated, Subscription Info invalid. info:" + stampSubscriptionItem);
                    continue;
                }

                for (Transaction vendorSubscriptionInfo : subscriptionsTransactions) {
                    // Match is a suffix test on packageName:originalId, e.g. with package com.app,
                    // a key ending in "com.app:ABC.123" matches a transaction whose original id is
                    // ABC.123. When several server entries match one transaction, the last one
                    // wins.
                    String googleKey = String.format("%s:%s", NexonStore.getPackageName(), vendorSubscriptionInfo.getOriginalId());
                    if (!subscriptionKey.endsWith(googleKey)) {
                        continue;
                    }
                    vendorSubscriptionInfo.setUserId(userIdInStamp);
                    vendorSubscriptionInfo.setState(Transaction.State.Purchased);
                    ToyLog.i("in skipSubscriptionLinkWhenActivated, update vendor subscription transaction :" + vendorSubscriptionInfo);
                }
            }

            // Unmatched transactions are forwarded with the user and state they already had.
            callback.onRestored(subscriptionsTransactions);
        });
    }
}
