/*
 * Restore step that ignores the list it receives and instead asks the server for the user's
 * restorable stamps. Each valid stamp becomes an in-app Transaction in PaymentCompleted state.
 * delivery forwards the list directly when the delivery version is 1; otherwise it first runs the
 * list through a BillingDeliverer. The next step gets whatever that produces. Any failure before
 * the stamp loop forwards an empty list, never null.
 */
package com.callalin.platform.store.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToyRestoreRequest;
import com.callalin.platform.store.billing.result.NXToyRestoreResult;
import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

class RestoreDelivery extends RestoreProcess {

    private RestoreInfo restoreInfo;

    RestoreDelivery(RestoreInfo restoreInfo, @NonNull RestoreProcess deliveryCompletionChain) {
        super(deliveryCompletionChain);
        this.restoreInfo = restoreInfo;
    }

    @Override
    void execute(@Nullable LinkedList<Transaction> pendingTransactions) {
        requestRestore(restoredTransactions -> {
            next.execute(restoredTransactions);
        });
    }

    private void delivery(LinkedList<Transaction> transactions, @NonNull DeliveryCallback nextChainCallback) {
        // Version 1 skips local delivery; any other version hands the list to BillingDeliverer and
        // forwards what its callback returns.
        boolean isMigratedDeliveryVersion = NexonStore.getDeliveryVersion() == 1;

        if (isMigratedDeliveryVersion) {
            nextChainCallback.onDelivery(transactions);
        } else {
            new BillingDeliverer(transactions, nextChainCallback::onDelivery).start();
        }
    }

    private void requestRestore(@NonNull DeliveryCallback callback) {
        LinkedList<Transaction> transactions = new LinkedList<>();
        String userId = restoreInfo.getUserId();

        if (Utility.isNullOrEmpty(userId)) {
            // An empty user id forwards an empty list without making a request.
            callback.onDelivery(transactions);
            ToyLog.dd("Parameter is invalid. userId:" + userId);
            return;
        }

        NXToyRestoreRequest request = new NXToyRestoreRequest(userId);

        NXToyRequestPostman.getInstance().postRequest(request,  result -> {
            if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                // A failed request is not reported as an error; the chain continues with an empty
                // list.
                callback.onDelivery(transactions);
                return;
            }

            NXToyRestoreResult restoreResult = (NXToyRestoreResult)result;

            List<NXToyRestoreResult.RestoreStamp> stamps = restoreResult.restore_stamps;

            if (stamps == null || stamps.size() == 0) {
                callback.onDelivery(transactions);
                return;
            }

            for (int restoreIndex = 0; restoreIndex < stamps.size(); ++restoreIndex) {
                NXToyRestoreResult.RestoreStamp restoreItem = stamps.get(restoreIndex);
                ToyLog.dd("restoreItem:" + restoreItem);
                // Quantities of 0 or below are raised to 1, so a stamp with quantity 0 restores
                // one unit.
                int quantity = Math.max(restoreItem.quantity, 1);
                String stampId = restoreItem.stamp_id;
                String stampToken = restoreItem.stamp_token;
                List<String> productIds = restoreItem.product_ids;

                // Stamps missing an id, token or product ids are logged and skipped; the rest are
                // still restored.
                if (Utility.isNullOrEmpty(stampId) ||
                    Utility.isNullOrEmpty(stampToken) ||
                    Utility.isNullOrEmpty(productIds)) {
                    ToyLog.e("In makeConsumedStateTransaction, Purchased Info invalid. info:" + restoreItem);
                    continue;
                }

                // Only the first product id is used; any further ids in the stamp are ignored.
                String productId = productIds.get(0);

                String servicePayload = restoreItem.service_payload;
                JSONObject servicePayloadJson = null;
                if (Utility.isNotEmpty(servicePayload)) {
                    // Both payload fields arrive as base64-encoded JSON; when a field is empty,
                    // the matching JSON stays null on the transaction.
                    servicePayloadJson = Utility.toJSONObject(Utility.base64DecodeStr(servicePayload));
                }

                String stampPayload = restoreItem.stamp_payload;
                JSONObject stampParameters = null;
                if (Utility.isNotEmpty(stampPayload)) {
                    stampParameters = Utility.toJSONObject(Utility.base64DecodeStr(stampPayload));
                }

                // Every transaction carries the restoring user's id, so
                // RestoreDeliveryCompletion's user filter keeps it.
                Transaction itemTransaction = new Transaction(Transaction.State.PaymentCompleted)
                    .setProductId(productId)
                    .setProductType(Transaction.Type.Inapp)
                    .setQuantity(quantity)
                    .setStampId(stampId)
                    .setStampToken(stampToken)
                    .setServicePayload(servicePayloadJson)
                    .setStampParameters(stampParameters)
                    .setUserId(userId);

                ToyLog.dd("restore Transaction info:" + itemTransaction);
                transactions.add(itemTransaction);
            }

            delivery(transactions, callback);
        });
    }
}
