/*
 * Restores subscription purchases as one step in a chain of RestoreProcess steps. execute gets the
 * vendor from VendorHolder and checks that it supports subscriptions. It then queries the
 * subscription purchases and turns each one into a Subscription Transaction with
 * createTransaction. The result goes to the next step, or null goes there when there is no support
 * or no purchases. Promotion purchases start in RecoverInitialized and take user id, service
 * payload, meta and stamp parameters from restoreInfo. Every other purchase starts in
 * VendorPurchased and takes a stamp id parsed from its developer payload.
 */
package com.callalin.platform.store.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.SubscriptionPurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.vendor.interfaces.VendorSubscriptionInterface;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 구독 결제 내역 복원 프로세스
 */
class RestoreSubscriptionTransactionsCreator extends RestoreProcess {
    /**
     * Read only in the promotion branch of createTransaction, for user id, service payload, meta
     * and character id.
     */
    private final RestoreInfo restoreInfo;

    RestoreSubscriptionTransactionsCreator(RestoreInfo restoreInfo, @NonNull RestoreProcess next) {
        // Hands the follow-on step to RestoreProcess; each path through execute ends in one call
        // to next.execute.
        super(next);
        this.restoreInfo = restoreInfo;
    }

    /**
     * Keeps input order. If every purchase is skipped, the result is an empty list rather than
     * null, and that empty list is still passed on.
     */
    private LinkedList<Transaction> createTransaction(final List<PurchaseInterface> purchases) {
        LinkedList<Transaction> transactions = new LinkedList<>();

        for (PurchaseInterface purchase : purchases) {
            // The later cast for getOriginalId needs SubscriptionPurchaseInterface, so other
            // purchase types are logged and dropped.
            if (!(purchase instanceof SubscriptionPurchaseInterface)) {
                ToyLog.dd("In createSubscriptionTransactions, Do not proceed with purchase restoration. isImplemented");
                continue;
            }

            String developerPayload = purchase.getDeveloperPayload();
            VendorInterface vendor = VendorHolder.get();
            // Computed for every purchase but applied only in the VendorPurchased branch.
            String stampId = vendor.getStampIdFromDeveloperPayload(developerPayload);

            Transaction transaction;
            // A promotion purchase has no stamp id from a payload, so it is seeded as a recovery
            // with the caller's context from restoreInfo instead.
            if (vendor.isPromotionPurchase(purchase)) {
                ToyLog.i("In createSubscriptionTransactions, out-of-app subscription type!!!");
                transaction = new Transaction(Transaction.State.RecoverInitialized)
                        .setProductId(purchase.getProductId())
                        .setProductType(Transaction.Type.Subscription)
                        .setQuantity(purchase.getQuantity())
                        .setPurchaseData(purchase.getPurchaseData())
                        .setConsumeToken(purchase.getConsumeToken())
                        .setOriginalId(((SubscriptionPurchaseInterface) purchase).getOriginalId())
                        .setUserId(restoreInfo.getUserId())
                        .setServicePayload(restoreInfo.getServicePayload())
                        .setMeta(restoreInfo.getMeta())
                        .setStampParameters(getStampParameters(restoreInfo));
            } else {
                // No user id, service payload or meta is set here, so those stay at the
                // Transaction defaults: null user id and empty JSON objects.
                transaction = new Transaction(Transaction.State.VendorPurchased)
                        .setProductId(purchase.getProductId())
                        .setProductType(Transaction.Type.Subscription)
                        .setStampId(stampId)
                        .setQuantity(purchase.getQuantity())
                        .setPurchaseData(purchase.getPurchaseData())
                        .setConsumeToken(purchase.getConsumeToken())
                        .setOriginalId(((SubscriptionPurchaseInterface) purchase).getOriginalId());
            }

            ToyLog.i("In createSubscriptionTransactions, Vendor Subscription Purchase Transaction:" + transaction);

            transactions.add(transaction);
        }

        return transactions;
    }

    /**
     * Returns an empty JSONObject when the character id is empty, else one holding only
     * "character_id". A JSONException is only logged, and the object built so far is still
     * returned.
     */
    private static JSONObject getStampParameters(RestoreInfo restoreInfo) {
        String characterId = restoreInfo.getCharacterId();
        JSONObject stampParameters = new JSONObject();
        try {
            if (Utility.isNotEmpty(characterId)) {
                stampParameters.put("character_id", characterId);
            }
        } catch (JSONException e) {
            ToyLog.dd("getStampParameters exception:" + e.getMessage());
        }
        return stampParameters;
    }

    @Override
    void execute(@Nullable LinkedList<Transaction> transactions) {

        VendorInterface vendor = VendorHolder.get();

        // Without subscription support, the chain still goes on with null instead of stopping, so
        // later steps run in every case.
        if (!(vendor instanceof VendorSubscriptionInterface)) {
            ToyLog.e("In handleSubscriptionPaymentRestoration, Vendor does not support subscription");
            next.execute(null);
            return;
        }

        ((VendorSubscriptionInterface) vendor).querySubscriptionPurchase((List<PurchaseInterface> purchases) -> {
            // An empty query result ends this step with null, not an empty list, which matches the
            // unsupported-vendor path.
            if (purchases.isEmpty()) {
                ToyLog.dd("In handleSubscriptionPaymentRestoration, Restore purchases is empty.");
                // Process to restore subscription is done.
                next.execute(null);
                return;
            }

            ToyLog.i("In handleSubscriptionPaymentRestoration, Vendor Purchase Restore. purchases:" + purchases, "restoreInfo", restoreInfo);

            LinkedList<Transaction> subscriptionTransactions = createTransaction(purchases);

            // Called inside the vendor callback, so the next step runs whenever the query
            // completes and not when execute returns.
            next.execute(subscriptionTransactions);
        });
    }
}
