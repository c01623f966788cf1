// Stand-in for Google Play itself, behind the Play Billing stand-in: the app's catalogue (as set up in the
// Play Console), the purchases this device owns, and the user's answer to a purchase flow. The user
// cancels: only test code (PaidPlayStore, among the tests) can make the user pay; nothing is ever
// charged. Test code sets it up; the BillingClient stand-in reads and changes it.
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayStoreStub {
    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<Purchase> history = new ArrayList<>();
    private static final List<BillingClient> connected = new ArrayList<>();
    /**
     * Whether the user pays in the purchase flows that follow (false: the user cancels). Nothing
     * here sets it; only the tests' PaidPlayStore does.
     */
    static boolean paid;
    private static int orders;

    private PlayStoreStub() {
    }

    /**
     * An empty catalogue, no purchases, and a user who cancels.
     */
    public static synchronized void reset() {
        catalogue.clear();
        owned.clear();
        history.clear();
        paid = false;
    }

    /**
     * productType is BillingClient.ProductType.INAPP or SUBS.
     */
    public static synchronized void addProduct(String productId, String productType, long priceAmountMicros, String priceCurrencyCode) {
        catalogue.put(productId, new ProductDetails(productId, productType, priceAmountMicros, priceCurrencyCode));
    }

    /**
     * The user redeems a promotion code in the Play Store app: a purchase with no order id and no
     * account ids, reported to the connected clients as a purchase update.
     */
    public static synchronized Purchase redeemPromotion(String productId) {
        ProductDetails details = catalogue.get(productId);
        Purchase purchase = new Purchase(null, productId, details.getProductType(), null);
        add(purchase);
        for (BillingClient client : new ArrayList<>(connected)) {
            BillingClient.mainHandler.post(() -> client.listener.onPurchasesUpdated(
                    new BillingResult(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase)));
        }
        return purchase;
    }

    /**
     * The purchases this device owns: in-app ones not consumed yet, and subscriptions.
     */
    public static synchronized List<Purchase> getOwnedPurchases() {
        return new ArrayList<>(owned);
    }

    static synchronized void connect(BillingClient client) {
        connected.add(client);
    }

    static synchronized void disconnect(BillingClient client) {
        connected.remove(client);
    }

    @Nullable
    static synchronized ProductDetails findProduct(String productId, String productType) {
        ProductDetails details = catalogue.get(productId);
        return details != null && details.getProductType().equals(productType) ? details : null;
    }

    static synchronized List<Purchase> ownedPurchases(String productType) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (purchase.productType.equals(productType)) {
                found.add(purchase);
            }
        }
        return found;
    }

    static synchronized List<PurchaseHistoryRecord> history(String productType) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : history) {
            if (purchase.productType.equals(productType)) {
                records.add(new PurchaseHistoryRecord(purchase.getOriginalJson()));
            }
        }
        return records;
    }

    static synchronized boolean acknowledge(String purchaseToken) {
        Purchase purchase = find(purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        return purchase != null;
    }

    /**
     * Only in-app purchases are consumed.
     */
    static synchronized boolean consume(String purchaseToken) {
        Purchase purchase = find(purchaseToken);
        return purchase != null && BillingClient.ProductType.INAPP.equals(purchase.productType) && owned.remove(purchase);
    }

    /**
     * The user's answer to a purchase flow, reported to the client's PurchasesUpdatedListener.
     */
    static void purchaseFlow(BillingClient client, ProductDetails details, String accountId, String profileId) {
        int code;
        Purchase purchase = null;
        synchronized (PlayStoreStub.class) {
            if (ownsProduct(details.getProductId())) {
                code = BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
            } else if (!paid) {
                code = BillingClient.BillingResponseCode.USER_CANCELED;
            } else {
                code = BillingClient.BillingResponseCode.OK;
                AccountIdentifiers ids = accountId == null && profileId == null ? null : new AccountIdentifiers(accountId, profileId);
                purchase = new Purchase("GPA.0000-" + (++orders), details.getProductId(), details.getProductType(), ids);
                add(purchase);
            }
        }
        client.listener.onPurchasesUpdated(new BillingResult(code), purchase == null ? null : Collections.singletonList(purchase));
    }

    private static boolean ownsProduct(String productId) {
        for (Purchase purchase : owned) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    private static void add(Purchase purchase) {
        owned.add(purchase);
        history.add(purchase);
    }

    @Nullable
    private static Purchase find(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }
}
