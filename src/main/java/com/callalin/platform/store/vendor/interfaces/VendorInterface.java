/*
 * The contract the billing flow uses to drive a store vendor: setup and dispose, product lookups,
 * purchases, purchase queries, consume and acknowledge, plus payload and readiness queries. Every
 * asynchronous call reports through one of the nested callbacks. Some callbacks split success and
 * failure into separate methods, and others deliver the value and the Error in a single call.
 */
package com.callalin.platform.store.vendor.interfaces;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.store.billing.Error;

import java.util.List;

/**
 * A store vendor (Google Play, ...) as the billing flow uses it.
 */
public interface VendorInterface {

    /**
     * A failure here carries a numeric code, a message and a detail string rather than an Error.
     */
    interface IABInitCallback {
        void onSuccess();

        void onFailedToRequest(int code, String message, String detail);
    }

    interface IABPurchaseCallback {
        void onSuccess(PurchaseInterface purchase);

        void onFailed(Error error);
    }

    interface IABProductDetailsCallback {
        /**
         * The product list and the error share one call rather than having separate success and
         * failure methods.
         */
        void onResult(List<ProductInterface> products, Error error);
    }

    interface IABPurchasableProductCallback {
        void onResult(ProductInterface product, Error error);
    }

    interface IABQueryPurchasesCallback {
        /**
         * Unlike the other result callbacks, this one has no error argument.
         */
        void onResult(List<PurchaseInterface> purchases);
    }

    /**
     * Used for both consume and acknowledge.
     */
    interface IABConsumeCallback {
        void onSuccess();

        void onFailed(Error error);
    }

    void initializeIAB(Context context, String clientId, @NonNull IABInitCallback callback);

    void dispose();

    void requestProductDetails(@NonNull List<String> productIdList, @NonNull IABProductDetailsCallback callback);

    void checkPurchasableProduct(@NonNull String productId, @NonNull IABPurchasableProductCallback callback);

    void queryPurchases(@NonNull IABQueryPurchasesCallback callback);

    /**
     * The callback is nullable for both consume and acknowledge, so a caller may start either one
     * without waiting for the outcome.
     */
    void consumeProduct(@NonNull String purchaseToken, @Nullable IABConsumeCallback callback);

    void acknowledgePurchase(@NonNull String purchaseToken, @Nullable IABConsumeCallback callback);

    void purchaseProduct(@NonNull Activity activity, @NonNull String productId, int quantity,
                         String developerPayload, String accountId, @NonNull IABPurchaseCallback callback);

    boolean isPromotionPurchase(@NonNull PurchaseInterface purchase);

    /**
     * Reads the stamp id back out of a developer payload in the form
     * PurchaseInterface.getDeveloperPayload returns.
     */
    String getStampIdFromDeveloperPayload(String developerPayload);

    boolean isAvailableMultiQuantityPayment();

    String getStoreType();

    boolean isNotReadyVendor();

    boolean isReadyVendor();
}
