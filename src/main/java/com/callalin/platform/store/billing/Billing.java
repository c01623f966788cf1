package com.callalin.platform.store.billing;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToyCheckCountryRequest;
import com.callalin.platform.store.billing.result.NXToyCheckCountryResult;
import com.callalin.platform.store.internal.LoadingProgressBar;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Billing {

    public interface CheckPurchasableItemCallback {
        /**
         * Return checkPurchasableItem result
         *
         * @param checkPurchasableItem When called with no error, the returned value is a StoreItem.
         *                             In an error situation, null is returned.
         * @param error                After processing, if an error occurs, it means the error content. null is normal
         */
        void onCompleted(StoreItem checkPurchasableItem, Error error);
    }

    public interface FinishCallback {
        /**
         * Return order result
         *
         * @param transaction Refer to Transaction class
         */
        void onFinished(@NonNull Transaction transaction);
    }

    public interface RestoreCallback {
        /**
         * Return restore result
         */
        void onRestored(List<Transaction> transactionList);
    }

    public interface RequestPaymentCallback {
        /**
         * Return order result
         *
         * @param transaction Refer to Transaction class
         */
        void onRequestPaymentCompleted(Transaction transaction);
    }

    public interface RequestProductsCallback {
        /**
         * Return requestProduct result
         *
         * @param productList When called with no error, the returned value is a List of Product.
         *                    In an error situation, the size of returned value is 0.
         * @param error       After processing, if an error occurs, it means the error content. null is normal
         */
        void onRequestProductsCompleted(List<Product> productList, Error error);
    }

    /**
     * There is no local validation. The callback runs once with either a StoreItem carrying
     * is_purchasable or an Error.
     */
    public static void checkPurchasableItem(@NonNull String country, @NonNull String lang, @NonNull String productId
            , @NonNull final CheckPurchasableItemCallback callback) {

        NXToyCheckCountryRequest request = new NXToyCheckCountryRequest(country, lang, productId);
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                callback.onCompleted(null
                        , Error.createError(result.errorCode, result.errorText, result.errorDetail));
            } else {
                NXToyCheckCountryResult checkResult = (NXToyCheckCountryResult)result;
                callback.onCompleted(new StoreItem(productId, checkResult.is_purchasable), null);
            }
        });
    }

    /**
     * Confirmed that the user has received the item. Use after checking with from server.
     * Must be used with a unique transaction id so that duplicate grants do not occur.
     *
     * @param stampId  Transaction.getStampId() result
     * @param callback Callback that handles the result of finish in this thread.
     */
    public static void finish(String stampId, final @NonNull FinishCallback callback) {
        // The Verified state makes BillingOrder.process start at OrderFinishState, which skips
        // purchase and consume.
        final Transaction transaction = (new Transaction(Transaction.State.Verified))
                .setProductType(Transaction.Type.Inapp)
                .setStampToken(stampId);
        // An empty stamp id fails without any request. The progress bar is dismissed on both
        // paths, although finish never shows it.
        if (Utility.isNullOrEmpty(stampId)) {
            LoadingProgressBar.dismiss();

            transaction.setError(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
            callback.onFinished(transaction);
            return;
        }

        Order order = OrderFactory.createOrder(transaction);
        order.process(resultTransaction -> {
            LoadingProgressBar.dismiss();
            callback.onFinished(resultTransaction);
        });
    }

    /**
     * @param paymentInfo payment information
     * @param activity    An Activity required for working with Google Play
     * @param callback    Callback that handles the result of payment in this thread.
     */
    public static void requestPayment(@NonNull PaymentInfo paymentInfo, final @NonNull Activity activity, final @NonNull RequestPaymentCallback callback) {
        final String itemId = paymentInfo.getItemId();
        final String characterId = paymentInfo.getCharacterId();

        // Only non-empty item_id and character_id are added. If put throws, the partly built
        // object is still sent.
        JSONObject stampParameters = new JSONObject();
        try {
            if (Utility.isNotEmpty(itemId)) {
                stampParameters.put("item_id", itemId);
            }

            if (Utility.isNotEmpty(characterId)) {
                stampParameters.put("character_id", characterId);
            }
        } catch (JSONException e) {
            ToyLog.e("in requestPayment exception: " + e.getMessage());
        }

        final Transaction transaction = new Transaction(Transaction.State.Initialized)
                .setProductId(paymentInfo.getProductId())
                .setUserId(paymentInfo.getUserId())
                .setMeta(paymentInfo.getMeta())
                .setServicePayload(paymentInfo.getServicePayload())
                .setInflowPath(paymentInfo.getInflowPath())
                .setInflowTransactionId(paymentInfo.getInflowTransactionId())
                .setStampParameters(stampParameters)
                .setQuantity(paymentInfo.getQuantity())
                .setMaxQuantity(paymentInfo.getMaxQuantity())
                .setMultiQuantityEnabled(paymentInfo.isMultiQuantityEnabled());

        // This check runs before the progress bar is shown, so a serverless payment under delivery
        // 2 fails synchronously with no bar to dismiss.
        boolean deliveryV2 = (NexonStore.getDeliveryVersion() == 2);
        if (deliveryV2 && paymentInfo.isServerless()) {
            Constants.ErrorCode errorCode = Constants.ErrorCode.StoreUserSettingError;
            transaction.setError(Error.createError(errorCode.getValue(), errorCode.getMessage(),
                    "delivery 2.0 does not support payment for serverless."));
            transaction.setState(Transaction.State.Failed);
            callback.onRequestPaymentCompleted(transaction);
            return;
        }

        LoadingProgressBar.show(activity);

        Order order = OrderFactory.createOrder(transaction);
        order.setActivity(activity);
        order.process(resultTransaction -> {
            // Delivery 1 dismisses the bar on error or on a non-serverless success. A serverless
            // success returns with the bar still shown.
            if (NexonStore.getDeliveryVersion() == 1) {
                if (resultTransaction.getError() != null) {
                    LoadingProgressBar.dismiss();
                }
                if (resultTransaction.getError() == null && !paymentInfo.isServerless()) {
                    LoadingProgressBar.dismiss();
                }
                callback.onRequestPaymentCompleted(resultTransaction);
                return;
            }

            // Subscriptions and event inflow are not delivered
            boolean needDeliver = ((resultTransaction.getProductType() != Transaction.Type.Subscription)
                    && !"eve".equals(resultTransaction.getInflowPath()));
            // An error, a subscription, or inflow path "eve" returns without delivery tracking.
            if (resultTransaction.getError() != null || !needDeliver) {
                LoadingProgressBar.dismiss();
                callback.onRequestPaymentCompleted(resultTransaction);
                return;
            }

            LinkedList<Transaction> transactions = new LinkedList<>();
            transactions.add(resultTransaction);

            BillingDeliverer deliverer = new BillingDeliverer(transactions, recoveredTransactions -> {
                // BillingDeliverer drops refunded transactions but returns failed ones with their
                // error. For this single transaction, an empty list therefore means the tracker
                // reported Refund.
                if (recoveredTransactions.isEmpty()) {
                    Constants.ErrorCode errorCode = Constants.ErrorCode.UnknownError;
                    Error error = Error.createError(errorCode.getValue(), errorCode.getMessage(), "Refunded transaction.");
                    resultTransaction.setError(error);
                    ToyLog.e("Failure during processing delivery."
                            + " code:" + error.getCode()
                            + ", message:" + error.getMessage()
                            + ", transaction:" + resultTransaction);
                    resultTransaction.setState(Transaction.State.Failed);
                }
                LoadingProgressBar.dismiss();
                callback.onRequestPaymentCompleted(resultTransaction);
            });
            deliverer.start();
        });
    }

    /**
     * @param productIds Product ids for to query product details
     * @param callback   Callback that handles the result of the product query in this thread.
     */
    public static void requestProducts(@NonNull List<String> productIds, final @NonNull RequestProductsCallback callback) {
        // Duplicates are removed before trimming, so ids that differ only in surrounding spaces
        // both survive. For example, ["a", " a", ""] queries ["a", "a"]. Because a HashSet is
        // used, the query order is not the caller's order.
        final List<String> queryProductIds = new ArrayList<>();
        if (!Utility.isNullOrEmpty(productIds)) {
            // removes duplication
            Set<String> set = new HashSet<>(productIds);
            for (String productId : set) {
                productId = productId.trim();
                if (Utility.isNotEmpty(productId)) {
                    queryProductIds.add(productId);
                }
            }
        }

        VendorInterface vendor = VendorHolder.get();
        vendor.requestProductDetails(queryProductIds, (products, error) -> {
            List<Product> productList = new ArrayList<>();
            if (error != null) {
                ToyLog.e("in requestProducts, error:" + error);
            } else {
                // Ids the vendor did not return are added as Product(productId) entries after the
                // returned ones. remove drops one occurrence per returned product.
                List<String> idList = new ArrayList<>(queryProductIds);
                for (ProductInterface product : products) {
                    productList.add(new Product(product));
                    idList.remove(product.getProductId());
                }

                for (String productId : idList) {
                    productList.add(new Product(productId));
                }
                error = null;
            }

            // On a vendor error, the list is empty and the vendor's error is passed through
            // unchanged.
            callback.onRequestProductsCompleted(productList, error);
        });
    }

    /**
     * @param activity        An Activity required for working with Google Play
     * @param restoreInfo     RestoreInfo contains product type
     * @param isUserAction    If true, the loading progress bar will be visible.
     * @param restoreCallback Callback that handles the result of restoring in this thread.
     */
    public static void restore(@Nullable Activity activity, @NonNull RestoreInfo restoreInfo, boolean isUserAction, @NonNull final RestoreCallback restoreCallback) {
        // The bar is shown only for user actions, but dismiss is always called once both restores
        // finish.
        if (isUserAction) {
            LoadingProgressBar.show(activity);
        }

        final List<Transaction> transactions = new LinkedList<>();
        // The two restores run one after the other, so the list holds in-app purchases first and
        // subscriptions second.
        Restore.restore(restoreInfo, inAppPurchases -> {
            transactions.addAll(inAppPurchases);
            Restore.restoreSubscriptions(restoreInfo, subscribePurchases -> {
                LoadingProgressBar.dismiss();

                transactions.addAll(subscribePurchases);
                restoreCallback.onRestored(transactions);
            });
        });
    }

    /**
     * @param activity    An Activity required for working with Google Play
     * @param itemId      Product id to simulate.
     * @param isPromotion true : application work for promotion.
     *                    false : application work for payment.
     * @param callback    Callback that handles the result of purchase in this thread.
     */
    public static void simulatePayment(Activity activity, String itemId, boolean isPromotion, final @NonNull RequestPaymentCallback callback) {
        String encryptedUserId = null;
        // For a promotion, a fixed string encrypted with the COMMON type is sent as a hex user id.
        // Otherwise the encrypted user id is null.
        if (isPromotion) {
            NXCrypto crypto = new NXCrypto();
            byte[] plain = "store.billing.simulate.promo".getBytes();
            byte[] encrypted = crypto.encrypt(plain, NXToyCryptoType.COMMON, 0L);
            encryptedUserId = NXByteUtil.bytesToHexString(encrypted);
        }

        simulatePayment(activity, itemId, encryptedUserId, callback);
    }

    private static void simulatePayment(Activity activity, String itemId, String encryptedUserId, final @NonNull RequestPaymentCallback callback) {
        LoadingProgressBar.show(activity);

        Transaction transaction = new Transaction(Transaction.State.SimulateInitialized);
        transaction.setProductId(itemId);
        transaction.setEncryptedUserId(encryptedUserId);

        // Simulation is only supported on the Google store. Other stores fail synchronously with
        // BillingVendorServiceUnavailableError.
        if (NexonStore.MARKET_TYPE_GOOGLE_STORE.equals(VendorHolder.get().getStoreType())) {
            Order order = OrderFactory.createOrder(transaction);
            order.setActivity(activity);
            order.process(resultTransaction -> {
                LoadingProgressBar.dismiss();
                callback.onRequestPaymentCompleted(resultTransaction);
            });

        } else {
            transaction.setError(Error.createError(Constants.ErrorCode.BillingVendorServiceUnavailableError));
            transaction.setState(Transaction.State.Failed);
            callback.onRequestPaymentCompleted(transaction);
            ToyLog.d("Simulate purchase service unavailable in store");
        }
    }

}
