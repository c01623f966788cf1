/*
 * Adapts the Play Billing Library, through a helper client, to the store's vendor, subscription
 * and review interfaces. initializeIAB must succeed first: every billing request checks
 * isReadyVendor and, until the helper is connected, answers with a not-initialized error or an
 * empty list. Product details flow from queryProductDetailsAsync into subscription or one-time
 * wrappers. checkPurchasableProduct also stores the details in a small LRU cache that
 * purchaseProduct reads, so a product must be checked before it can be bought. One shared
 * converter maps billing response codes to store error codes, and the running purchase callback is
 * kept so dispose can fail it.
 */
package com.callalin.platform.store.vendor;

import static com.callalin.platform.store.internal.Utility.isNullOrEmpty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Constants.ErrorCode;
import com.callalin.platform.store.billing.Error;
import com.callalin.platform.store.billing.OutOfAppPurchasesProcessor;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.review.GoogleStoreReviewManager;
import com.callalin.platform.store.vendor.client.GooglePlayBillingClientHelper;
import com.callalin.platform.store.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.ReviewInterface;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.vendor.interfaces.VendorSubscriptionInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class GoogleStoreManager implements VendorInterface, VendorSubscriptionInterface, ReviewInterface {

    /**
     * The first %s is filled with the product id and the second with the package name, in that
     * order, by openSubscriptionManagement.
     */
    private final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";
    private final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
    private final String PLAY_STORE_PAYMENT_METHODS_URL = "https://play.google.com/store/paymentmethods";
    /**
     * Null before initializeIAB and again after dispose; isReadyVendor treats null as not ready,
     * so every request method short-circuits while it is null.
     */
    private GooglePlayBillingClientHelper googleBillingClientHelper;

    // Maps billing library response codes to store error codes
    private Constants.ErrorCode.ConvertVendorCodeToErrorCode convertVendorCodeToErrorCode = code -> {
        switch (code) {
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return Constants.ErrorCode.BillingVendorPurchaseUserCancel;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return Constants.ErrorCode.BillingVendorServiceUnavailableError;
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return Constants.ErrorCode.BillingVendorUnavailableError;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return Constants.ErrorCode.BillingVendorItemUnavailableError;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return Constants.ErrorCode.BillingVendorDeveloperError;
            case BillingClient.BillingResponseCode.ERROR:
                return Constants.ErrorCode.BillingVendorError;
            // Already-owned maps to the not-consumed error, the same code the purchase flow's
            // onAlreadyOwned reports, so callers see one error for both paths.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return Constants.ErrorCode.BillingItemNotVendorConsumedError;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return Constants.ErrorCode.BillingVendorItemNotOwned;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return Constants.ErrorCode.BillingVendorFeatureNotSupported;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return Constants.ErrorCode.BillingVendorServiceDisconnected;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return Constants.ErrorCode.BillingVendorServiceTimeout;
            // Any code not listed, for example OK or a code added to the library later, falls back
            // to the generic vendor error, the same result as ERROR.
            default:
                return Constants.ErrorCode.BillingVendorError;
        }
    };

    /**
     * Filled only by checkPurchasableProduct and read by purchaseProduct, keyed by the requested
     * product id; it holds product details, not wrappers, because the purchase flow needs the raw
     * details.
     */
    private LruCache<String, ProductDetails> purchasableProductDetailsCache;
    /**
     * Set only while a purchase flow is running and cleared by every outcome of that flow, so
     * dispose can tell whether a caller is still waiting.
     */
    private VendorInterface.IABPurchaseCallback iabPurchaseCallback;

    public GoogleStoreManager() {
        // Capacity is 20 entries; once a 21st product is cached, the least recently used details
        // are evicted and buying that product fails until it is checked again.
        purchasableProductDetailsCache = new LruCache<String, ProductDetails>(20);
    }

    /*
     * VendorInterface Methods
     */

    @Override
    public void initializeIAB(Context context, String clientId, @NonNull VendorInterface.IABInitCallback callback) {
        // An already connected helper is reused and the callback fires synchronously, so repeated
        // initialization does not reconnect.
        if (isReadyVendor()) {
            callback.onSuccess();
            return;
        }

        if (googleBillingClientHelper != null) {
            int connectionState = googleBillingClientHelper.getConnectionState();
            // A closed or disconnected helper is disposed and execution falls through to build a
            // fresh one. A helper still connecting makes the call fail with the in-progress error,
            // so a second connection attempt is not started on top of it.
            switch (connectionState) {
                case BillingClient.ConnectionState.CLOSED:
                case BillingClient.ConnectionState.DISCONNECTED:
                    ToyLog.e("In initializeIAB, Failed to BillingClient setup Close or Disconnected(." + connectionState + ")");
                    // dispose also fails any outstanding purchase callback before the helper is
                    // replaced.
                    dispose();
                    break;
                case BillingClient.ConnectionState.CONNECTING:
                    ToyLog.e("In initializeIAB, Failed to BillingClient setup Connecting.");
                    Constants.ErrorCode errorCode = Constants.ErrorCode.BillingIabInProgressError;
                    callback.onFailedToRequest(errorCode.getValue(), errorCode.getMessage(), null);
                    return;
            }
        }

        ToyLog.d("google-store sdk version: [1.5.2]");
        ToyLog.d("[initializeIAB] Process initializeIAB, context:" + context + " clientId:" + clientId + " callback:" + callback);
        googleBillingClientHelper = new GooglePlayBillingClientHelper();
        // Purchases made outside the app only trigger the processor singleton's onUpdated; the
        // purchase list itself is not passed along.
        googleBillingClientHelper.setOutOfAppPurchasesCallback(purchases -> {
            ToyLog.dd("In OutOfAppPurchaseCallback, Query outside app purchases were successful.");
            OutOfAppPurchasesProcessor.getInstance().onUpdated();
        });

        // The result arrives asynchronously through this callback. On failure the mapped store
        // code and message are reported, and the raw billing result string goes along as detail.
        googleBillingClientHelper.startServiceConnection(context, new GooglePlayBillingClientHelper.ConnectionCallback() {
            @Override
            public void onSuccess() {
                ToyLog.dd("In initializeIAB, BillingClientSetupFinished.");
                callback.onSuccess();
            }

            @Override
            public void onFailed(@NonNull BillingResult billingResult) {
                ToyLog.d("In initializeIAB, Failed to BillingClientSetupFinished. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());
                ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(billingResult.getResponseCode());

                callback.onFailedToRequest(errorCode.getValue(), errorCode.getMessage(), billingResult.toString());
            }
        });
    }

    @Override
    public void dispose() {
        ToyLog.dd("[dispose]");
        // Does nothing when the manager was never initialized or has already been disposed.
        if(googleBillingClientHelper == null) {
            return;
        }

        // Fails the in-flight purchase so its caller is not left waiting on a helper that is about
        // to be destroyed; clearing the field keeps it from being reported twice.
        if(iabPurchaseCallback != null) {
            ToyLog.d("In dispose, finished abnormally.");
            Error error = Error.createError(Constants.ErrorCode.BillingVendorError);
            iabPurchaseCallback.onFailed(error);
            iabPurchaseCallback = null;
        }

        // The helper is destroyed before the reference is dropped, and isReadyVendor returns false
        // from then on.
        googleBillingClientHelper.destroy();
        googleBillingClientHelper = null;
    }

    @Override
    public void requestProductDetails(@NonNull final List<String> productIdList, @NonNull final IABProductDetailsCallback callback) {
        ToyLog.dd("[requestProductDetails] productIds" + productIdList + " callback:" + callback);
        // Errors are always delivered with an empty list, never a null one, so callers can iterate
        // the result without a null check.
        if (isNotReadyVendor()) {
            Error error = Error.createError(Constants.ErrorCode.BillingIabNotInitializedError);
            callback.onResult(new ArrayList<ProductInterface>(), error);
            return;
        }

        // An empty id list is rejected locally instead of being sent to the billing client.
        if (productIdList.isEmpty()) {
            Error error = Error.createError(Constants.ErrorCode.BillingParameterInvalidError);
            callback.onResult(new ArrayList<ProductInterface>(), error);
            return;
        }

        googleBillingClientHelper.queryProductDetailsAsync(productIdList, new GooglePlayBillingClientHelper.QueryProductDetailsCallback() {
            @Override
            public void onSuccess(@NonNull List<ProductDetails> productDetailsList) {
                ToyLog.dd("In requestProductDetails, Finished queryProductDetailsAsync. ProductDetails result list count:" + productDetailsList.size());

                List<ProductInterface> productInterfaceList = new ArrayList<>();
                for (ProductDetails productDetails : productDetailsList) {
                    ToyLog.dd("detail : " + productDetails);

                    ProductInterface productInterface;
                    // The product type picks the wrapper: SUBS gets the subscription wrapper and
                    // every other type, such as INAPP, gets the one-time wrapper.
                    if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())) {
                        productInterface = new GoogleStoreSubscriptionProductDetails(productDetails);
                    } else {
                        productInterface = new GoogleStoreProductDetails(productDetails);
                    }
                    productInterfaceList.add(productInterface);
                }
                // A null error signals success; the list holds one wrapper per details object the
                // helper returned, in the helper's order.
                callback.onResult(productInterfaceList, null);
            }

            @Override
            public void onFailed(@NonNull BillingResult billingResult) {
                ToyLog.d("In requestProductDetails, Failed queryProductDetailsAsync. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());
                ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(billingResult.getResponseCode());
                Error error = Error.createError(errorCode.getValue(), errorCode.getMessage(), billingResult.toString());

                callback.onResult(new ArrayList<ProductInterface>(), error);
            }
        });
    }

    @Override
    public void checkPurchasableProduct(@NonNull final String productId, @NonNull final IABPurchasableProductCallback callback) {
        ToyLog.dd("[checkPurchasableProduct] productId:" + productId + " callback:" + callback);
        if (isNotReadyVendor()) {
            Error error = Error.createError(Constants.ErrorCode.BillingIabNotInitializedError);
            callback.onResult(null, error);
            return;
        }

        if (isNullOrEmpty(productId)) {
            ToyLog.d("In checkPurchasableProduct, productId parameter is invalid. productId:" + productId);
            Error error = Error.createError(Constants.ErrorCode.BillingParameterInvalidError);
            callback.onResult(null, error);
            return;
        }

        // Queries exactly one id so the response can be matched back to the caller's product.
        List<String> productIds = Collections.singletonList(productId);
        googleBillingClientHelper.queryProductDetailsAsync(productIds, new GooglePlayBillingClientHelper.QueryProductDetailsCallback() {
            @Override
            public void onSuccess(@NonNull List<ProductDetails> productDetailsList) {
                ToyLog.dd("In checkPurchasableProduct, Finished queryProductDetails.");

                // An empty response means the store does not know the product, reported as item
                // unavailable instead of as a billing failure.
                if (isNullOrEmpty(productDetailsList)) {
                    ToyLog.e("In checkPurchasableProduct, productDetailsList is empty.");
                    Error notAvailableError = Error.createError(Constants.ErrorCode.BillingVendorItemUnavailableError);
                    callback.onResult(null, notAvailableError);
                    return;
                }

                // Only a details object whose id equals the requested id counts; any other
                // returned entry is ignored.
                for (ProductDetails productDetails : productDetailsList) {
                    if (productId.equals(productDetails.getProductId())) {
                        ToyLog.dd("purchasable productDetails:" + productDetails);

                        ProductInterface productInterface;
                        if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())) {
                            productInterface = new GoogleStoreSubscriptionProductDetails(productDetails);
                        } else {
                            productInterface = new GoogleStoreProductDetails(productDetails);
                        }
                        // Caching happens only here, so purchaseProduct succeeds only for ids that
                        // passed this check. A repeated check replaces the earlier entry with the
                        // fresh details.
                        purchasableProductDetailsCache.put(productId, productDetails);

                        callback.onResult(productInterface, null);
                        return;
                    }
                }

                // Reached when the response was non-empty but held no matching id; the result is
                // the same as an empty response.
                Error notAvailableError = Error.createError(Constants.ErrorCode.BillingVendorItemUnavailableError);
                callback.onResult(null, notAvailableError);
            }

            @Override
            public void onFailed(@NonNull BillingResult billingResult) {
                ToyLog.d("In checkPurchasableProduct, Failed queryProductDetailsAsync. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());
                ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(billingResult.getResponseCode());
                Error error = Error.createError(errorCode.getValue(), errorCode.getMessage(), billingResult.toString());

                callback.onResult(null, error);
            }
        });
    }

    @Override
    public void queryPurchases(@NonNull final IABQueryPurchasesCallback callback) {
        ToyLog.dd("[queryPurchases] callback:" + callback);
        if (isNotReadyVendor()) {
            // This callback carries only a list, so not-ready, failure and no purchases all arrive
            // as an empty list.
            callback.onResult(new ArrayList<PurchaseInterface>());
            return;
        }

        googleBillingClientHelper.queryPurchases(BillingClient.ProductType.INAPP, true, new GooglePlayBillingClientHelper.QueryPurchasesCallback() {
            @Override
            public void onSuccess(@NonNull List<Purchase> purchaseList) {
                ToyLog.dd("In queryPurchases, Query purchases was successful.");
                List<PurchaseInterface> purchaseInterfaceList = new ArrayList<>();
                for (Purchase purchase : purchaseList) {
                    // Every result is tagged INAPP because this query asks only for in-app
                    // products; subscriptions come from querySubscriptionPurchase.
                    purchaseInterfaceList.add(new GoogleStorePurchase(BillingClient.ProductType.INAPP, purchase));
                }
                callback.onResult(purchaseInterfaceList);
            }

            @Override
            public void onFailed(@NonNull BillingResult billingResult) {
                ToyLog.d("In queryPurchases, Failed to query purchases. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());
                callback.onResult(new ArrayList<PurchaseInterface>());
            }
        });
    }

    @Override
    public void consumeProduct(@NonNull String purchaseToken, @Nullable final IABConsumeCallback callback) {
        ToyLog.dd("[consumeProduct] consumeToken:" + purchaseToken + " callback:" + callback);
        if (isNotReadyVendor()) {
            if (callback != null) {
                Error errorIABNotInitialized = Error.createError(ErrorCode.BillingIabNotInitializedError);
                callback.onFailed(errorIABNotInitialized);
            }
            return;
        }

        // An empty token is rejected before the billing client is called.
        if (isNullOrEmpty(purchaseToken)) {
            if (callback != null) {
                Error errorParameterInvalid = Error.createError(ErrorCode.BillingParameterInvalidError);
                callback.onFailed(errorParameterInvalid);
            }
            return;
        }

        googleBillingClientHelper.consumeAsync(purchaseToken, new GooglePlayBillingClientHelper.ConsumeCallback() {
            @Override
            public void onSuccess(@NonNull String purchaseToken) {
                ToyLog.dd("In consumeProduct, Finished consume.");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(@NonNull BillingResult billingResult) {
                ToyLog.d("In consumeProduct, Failed consume. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());
                if (callback != null) {
                    ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(billingResult.getResponseCode());
                    Error error = Error.createError(errorCode.getValue(), errorCode.getMessage(), billingResult.toString());
                    callback.onFailed(error);
                }
            }
        });
    }

    @Override
    public void acknowledgePurchase(@NonNull String purchaseToken, @Nullable final IABConsumeCallback callback) {
        ToyLog.dd("[acknowledgePurchase] purchaseToken:" + purchaseToken + " callback:" + callback);
        if (isNotReadyVendor()) {
            if (callback != null) {
                Error errorIABNotInitialized = Error.createError(ErrorCode.BillingIabNotInitializedError);
                callback.onFailed(errorIABNotInitialized);
            }
            return;
        }

        // Success and failure are reported through the same callback type as consume, with the
        // same response-code mapping, and onSuccess carries no token.
        googleBillingClientHelper.acknowledgePurchase(purchaseToken, new GooglePlayBillingClientHelper.AcknowledgeCallback() {
            @Override
            public void onSuccess() {
                ToyLog.dd("In acknowledgePurchase, Finished acknowledge.");
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(@NonNull BillingResult billingResult) {
                ToyLog.d("In acknowledgePurchase, Failed acknowledge. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());
                if (callback != null) {
                    ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(billingResult.getResponseCode());
                    Error error = Error.createError(errorCode.getValue(), errorCode.getMessage(), billingResult.toString());
                    callback.onFailed(error);
                }
            }
        });
    }

    @Override
    public void purchaseProduct(@NonNull final Activity activity,
                                @NonNull final String productId,
                                int quantity,
                                String developerPayload,
                                String accountId,
                                @NonNull final IABPurchaseCallback callback) {
        // quantity appears only in this log line; the purchase flow below receives the cached
        // details, payload and account id.
        ToyLog.dd("[purchaseProduct] productId:" + productId + " quantity:" + quantity + " payload:" + developerPayload + " activity:" + activity + " callback:" + callback);
        if (isNotReadyVendor()) {
            callback.onFailed(Error.createError(ErrorCode.BillingIabNotInitializedError));
            return;
        }

        if (isNullOrEmpty(productId)) {
            ToyLog.e("PurchaseProduct parameter is invalid.");
            Error paramError = Error.createError(Constants.ErrorCode.BillingParameterInvalidError);
            callback.onFailed(paramError);
            return;
        }

        // Requires an earlier successful checkPurchasableProduct for this id. Example: buying
        // "gem_100" without checking it first, or after enough other products were cached to evict
        // it, fails here with the parameter error.
        ProductDetails productDetails = this.purchasableProductDetailsCache.get(productId);
        if (productDetails == null) {
            ToyLog.e("ProductDetails in PurchaseProduct parameter is invalid.");
            Error paramError = Error.createError(Constants.ErrorCode.BillingParameterInvalidError);
            callback.onFailed(paramError);
            return;
        }

        initiatePurchaseFlow(activity, productDetails, developerPayload, accountId, callback);
    }

    private void initiatePurchaseFlow(@NonNull final Activity activity,
                                      @NonNull final ProductDetails productDetails,
                                      String developerPayload,
                                      String accountId,
                                      @NonNull final IABPurchaseCallback callback) {

        // Stored before the flow is launched so that a dispose during the flow can fail this
        // callback.
        iabPurchaseCallback = callback;

        // The stamp id parsed from the payload, or an empty string if none can be read, is handed
        // to the helper together with the account id.
        String stampId = getStampIdFromDeveloperPayload(developerPayload);
        // Captured now because the purchase result is tagged with the type of the product that was
        // launched.
        String productType = productDetails.getProductType();
        googleBillingClientHelper.initiatePurchaseFlow(activity, productDetails, accountId, stampId, new GooglePlayBillingClientHelper.PurchaseCallback() {
            @Override
            public void onSuccess(@NonNull Purchase purchase) {
                ToyLog.dd("In purchaseProduct, PurchasesUpdated(Vendor Purchase) successful. purchase:" + purchase);
                // The callback is notified before the field is cleared, and every outcome below
                // follows the same order.
                callback.onSuccess(new GoogleStorePurchase(productType, purchase));
                iabPurchaseCallback = null;
            }

            @Override
            public void onNotAvailableSubscriptionOffer() {
                ToyLog.e("In purchaseProduct, Failed Purchases. unknown problem. can't request purchase flow.");
                Error notAvailableError = Error.createError(Constants.ErrorCode.BillingVendorItemUnavailableError);
                callback.onFailed(notAvailableError);
                iabPurchaseCallback = null;
            }

            @Override
            public void onAlreadyOwned(@NonNull Purchase purchase) {
                ToyLog.dd("In purchaseProduct, the purchase is already owned. purchase:" + purchase);
                Error alreadyOwnedError = Error.createError(Constants.ErrorCode.BillingItemNotVendorConsumedError);
                callback.onFailed(alreadyOwnedError);
                iabPurchaseCallback = null;
            }

            @Override
            public void onPending(@NonNull Purchase purchase) {
                ToyLog.dd("In purchaseProduct, the purchase is in a PENDING state. purchase:" + purchase);
                // A pending purchase is reported as a failure with its own code; the purchase
                // object is logged but not handed to the caller.
                Error pendingError = Error.createError(Constants.ErrorCode.BillingVendorPurchasePendingTransaction);
                callback.onFailed(pendingError);
                iabPurchaseCallback = null;
            }

            @Override
            public void onUnhandled(@NonNull Purchase purchase) {
                ToyLog.dd("In purchaseProduct, the purchase is in a unhandled state. purchase:" + purchase);
                Error purchaseUnspecifiedStateError = Error.createError(Constants.ErrorCode.BillingVendorPurchaseUnhandledTransaction);
                callback.onFailed(purchaseUnspecifiedStateError);
                iabPurchaseCallback = null;
            }

            @Override
            public void onFailed(@NonNull BillingResult result) {
                ToyLog.d("In purchaseProduct, Failed Purchases. ResponseCode:" + result.getResponseCode() + ", DebugMessage:" + result.getDebugMessage());

                ErrorCode errorCode = convertVendorCodeToErrorCode.convertCode(result.getResponseCode());
                Error error = Error.createError(errorCode.getValue(), errorCode.getMessage(), result.toString());
                callback.onFailed(error);
                iabPurchaseCallback = null;
            }
        });

    }


    // Check promotion purchase
    @Override
    public boolean isPromotionPurchase(@NonNull PurchaseInterface purchase) {
        // Both stay null for a purchase that is not a GoogleStorePurchase, so such a purchase is
        // classed as a promotion by the first check below.
        String obfuscatedAccountId = null;
        String orderId = null;
        if (purchase instanceof GoogleStorePurchase) {
            GoogleStorePurchase iabPurchase = (GoogleStorePurchase) purchase;
            obfuscatedAccountId = iabPurchase.getObfuscatedAccountId();
            orderId = iabPurchase.getOrderId();
        }
        ToyLog.dd("In isPromotionPurchase, parsed orderId:" + orderId + ", accountId:" + obfuscatedAccountId);

        // The checks run in order and the first that matches returns true. A missing order id is
        // enough on its own, before the account id or payload are examined.
        if (isNullOrEmpty(orderId)) {
            ToyLog.i("In isPromotionPurchase, promotion purchase type!!!");
            return true;
        }

        if (isNullOrEmpty(obfuscatedAccountId)) {
            ToyLog.i("In isPromotionPurchase, out of app(google play point) purchase type!!!");
            return true;
        }

        if ("0EC2AE2A79026AA7038BA8319B9AE9C5DDFAC1926378DF3A93BB04F139B06C63".equals(obfuscatedAccountId)) {
            ToyLog.i("In isPromotionPurchase, simulate purchase type!!!");
            return true;
        }

        // Last check: the payload must yield a stamp id. false is returned only when the order id
        // and account id are present, the account id differs from the fixed constant, and a stamp
        // id is found.
        String developerPayload = purchase.getDeveloperPayload();
        String stampIdFromDeveloperPayload = getStampIdFromDeveloperPayload(developerPayload);
        if (isNullOrEmpty(stampIdFromDeveloperPayload)) {
            ToyLog.i("In isPromotionPurchase, unknown purchase type!!! payload:" + developerPayload);
            return true;
        }

        return false;
    }


    /*
     * VendorSubscriptionInterface Methods
     */

    @Override
    public void querySubscriptionPurchase(@NonNull final IABQueryPurchasesCallback callback) {
        ToyLog.dd("[querySubscriptionPurchase] callback:" + callback);
        if (isNotReadyVendor()) {
            callback.onResult(new ArrayList<PurchaseInterface>());
            return;
        }

        googleBillingClientHelper.queryPurchases(BillingClient.ProductType.SUBS, true, new GooglePlayBillingClientHelper.QueryPurchasesCallback() {
            @Override
            public void onSuccess(@NonNull List<Purchase> purchaseList) {
                ToyLog.dd("In querySubscriptionPurchase, Query subscription purchases was successful.");

                List<PurchaseInterface> purchaseInterfaceList = new ArrayList<>();
                for (Purchase purchase : purchaseList) {
                    // Acknowledged subscriptions are skipped, so only subscriptions still awaiting
                    // acknowledgement reach the caller.
                    if (purchase.isAcknowledged()) {
                        continue;
                    }
                    purchaseInterfaceList.add(new GoogleStorePurchase(BillingClient.ProductType.SUBS, purchase));
                }
                callback.onResult(purchaseInterfaceList);
            }

            @Override
            public void onFailed(@NonNull BillingResult billingResult) {
                ToyLog.d("In QuerySubscriptionPurchase, Failed to query subscription purchases. ResponseCode:" + billingResult.getResponseCode() + ", DebugMessage:" + billingResult.getDebugMessage());
                // As with queryPurchases, failure and not-ready cannot be told apart from having
                // no subscriptions.
                callback.onResult(new ArrayList<PurchaseInterface>()); // empty list
            }
        });
    }

    @Override
    public void openSubscriptionManagement(@NonNull Activity activity, @Nullable String productId) {
        String subscriptionManagementUrl = PLAY_STORE_SUBSCRIPTION_URL;
        // A non-empty product id opens the page for that subscription, filling the sku and package
        // parameters. A null or empty id opens the general subscriptions page.
        if (Utility.isNotEmpty(productId)) {
            String packageName = NexonStore.getPackageName();
            subscriptionManagementUrl = String.format(PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL, productId, packageName);
        }

        // ACTION_VIEW with this URI lets Android choose the app that handles it; startActivity
        // throws ActivityNotFoundException if nothing can.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(subscriptionManagementUrl));
        activity.startActivity(intent);
    }

    /*
     * Payment Methods Management
     */

    @Override
    public void openPaymentMethodsManagement(@NonNull Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(PLAY_STORE_PAYMENT_METHODS_URL));
        activity.startActivity(intent);
    }

    /*
     * Google Review Methods
     */

    @Override
    public void requestStoreReview(@NonNull Activity activity) {
        // Delegates entirely to the review manager, which needs only the activity.
        GoogleStoreReviewManager.requestStoreReview(activity);
    }

    /*
     * common methods
     */

    // Parse stamp id from developer payload
    @Override
    public String getStampIdFromDeveloperPayload(String developerPayload) {
        // An empty string is the result for every case where no id can be read, so callers test it
        // with isNullOrEmpty, as isPromotionPurchase does.
        String stampId = "";

        if (isNullOrEmpty(developerPayload)) {
            return stampId;
        }

        try {
            // The payload is expected to be base64-encoded JSON; decoding or parsing failures land
            // in the catch below.
            String payload = Utility.base64DecodeStr(developerPayload);
            JSONObject jo = new JSONObject(payload);
            // stamp_id takes precedence: a payload with both keys yields the stamp_id value, and
            // subscription_id is read only when stamp_id is absent.
            if (jo.has("stamp_id")) { // in-app purchase
                stampId = jo.getString("stamp_id");
            } else if (jo.has("subscription_id")) { // subscription purchase
                stampId = jo.getString("subscription_id");
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed. stampId is assigned only after getString
            // succeeds, so the result stays the empty string.
            ToyLog.e("In getStampIdFromDeveloperPayload, exception:" + e);
        }

        return stampId;
    }

    @Override
    public boolean isAvailableMultiQuantityPayment() {
        // Always true for this vendor.
        return true;
    }

    @Override
    public String getStoreType() {
        // A fixed identifier that callers use to tell which store backs this manager.
        return "gps";
    }

    @Override
    public boolean isNotReadyVendor() {
        return !isReadyVendor();
    }

    @Override
    public boolean isReadyVendor() {
        // Ready requires both a helper instance and the helper reporting itself ready, so a helper
        // that exists but is still connecting counts as not ready.
        return googleBillingClientHelper != null && googleBillingClientHelper.isReady();
    }
}
