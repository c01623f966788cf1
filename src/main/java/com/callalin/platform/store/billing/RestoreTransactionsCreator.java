/*
 * Restores in-app purchases as one step in a chain of RestoreProcess steps. execute asks the
 * current vendor for its purchases. createTransaction turns each one into an Inapp Transaction,
 * and the list goes to the next step, or null goes there if the query found nothing. Unlike the
 * subscription step, no capability check or type filter applies, every purchase gets the user id,
 * and no original id is set. Promotion purchases start in RecoverInitialized with restoreInfo's
 * context, others in VendorPurchased with a stamp id parsed from the developer payload.
 */
package com.callalin.platform.store.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 인앱 내 결제 내역 복원 프로세스
 */
class RestoreTransactionsCreator extends RestoreProcess {
    /**
     * Source of user id for every transaction and of service payload, meta and character id for
     * promotion ones.
     */
    private final RestoreInfo restoreInfo;

    /**
     * The given step receives this step's result from execute on each path.
     */
    RestoreTransactionsCreator(RestoreInfo restoreInfo, @NonNull RestoreProcess next) {
        super(next);
        this.restoreInfo = restoreInfo;
    }

    /**
     * One Transaction per purchase, in input order; nothing is filtered, so an empty result
     * happens only for an empty input.
     */
    private LinkedList<Transaction> createTransaction(final List<PurchaseInterface> purchases) {
        LinkedList<Transaction> transactions = new LinkedList<>();

        // Read once and set in both branches below.
        final String userId = restoreInfo.getUserId();

        for (PurchaseInterface purchase : purchases) {
            String developerPayload = purchase.getDeveloperPayload();
            VendorInterface vendor = VendorHolder.get();
            // Parsed for every purchase but only set on non-promotion transactions.
            String stampId = vendor.getStampIdFromDeveloperPayload(developerPayload);

            Transaction transaction;
            // Promotion purchases get RecoverInitialized plus service payload, meta and stamp
            // parameters; the stamp id is left null.
            if (vendor.isPromotionPurchase(purchase)) {
                ToyLog.i("In restorePayment, promotion purchase type!!!");
                transaction = new Transaction(Transaction.State.RecoverInitialized)
                        .setProductId(purchase.getProductId())
                        .setProductType(Transaction.Type.Inapp)
                        .setUserId(userId)
                        .setQuantity(purchase.getQuantity())
                        .setPurchaseData(purchase.getPurchaseData())
                        .setConsumeToken(purchase.getConsumeToken())
                        .setServicePayload(restoreInfo.getServicePayload())
                        .setMeta(restoreInfo.getMeta())
                        .setStampParameters(getStampParameters(restoreInfo));
            } else {
                // Service payload, meta and stamp parameters stay the empty JSON objects that the
                // Transaction constructor installs.
                transaction = new Transaction(Transaction.State.VendorPurchased)
                        .setProductId(purchase.getProductId())
                        .setProductType(Transaction.Type.Inapp)
                        .setStampId(stampId)
                        .setUserId(userId)
                        .setQuantity(purchase.getQuantity())
                        .setPurchaseData(purchase.getPurchaseData())
                        .setConsumeToken(purchase.getConsumeToken());
            }

            ToyLog.i("In restorePayment, Vendor Purchase Transaction:" + transaction);

            transactions.add(transaction);
        }

        return transactions;
    }

    /**
     * Empty object when the character id is empty, else {"character_id": id}. On a JSONException
     * it logs and returns the object as built.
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

        // queryPurchases is on VendorInterface itself, so no instanceof check is needed as in the
        // subscription step.
        vendor.queryPurchases((List<PurchaseInterface> purchases) -> {

            // No purchases ends this step with null rather than an empty list.
            if (purchases.isEmpty()) {
                ToyLog.dd("In restorePayment, Restore purchases is empty.");
                // Process to restore is done.
                next.execute(null);
                return;
            }

            ToyLog.i("In restorePayment, Vendor Purchase Restore. purchases:" + purchases, "restoreInfo", restoreInfo);

            LinkedList<Transaction> inAppTransactions = createTransaction(purchases);

            // Runs inside the vendor callback, so it happens when results arrive.
            next.execute(inAppTransactions);
        });
    }
}
