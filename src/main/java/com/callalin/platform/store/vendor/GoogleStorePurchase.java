package com.callalin.platform.store.vendor;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.interfaces.SubscriptionPurchaseInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Play purchase. The purchase flow stores the stamp id as the obfuscated profile id and the
 * encrypted user id as the obfuscated account id; the developer payload is rebuilt from the
 * first.
 */
class GoogleStorePurchase implements SubscriptionPurchaseInterface {
    private final String productType;
    private final Purchase purchase;

    GoogleStorePurchase(String productType, Purchase purchase) {
        this.productType = productType;
        this.purchase = purchase;
    }

    String getObfuscatedAccountId() {
        AccountIdentifiers ids = purchase.getAccountIdentifiers();
        return ids == null ? null : ids.getObfuscatedAccountId();
    }

    String getOrderId() {
        return purchase.getOrderId();
    }

    /**
     * Empty when the purchase carries no stamp id.
     */
    @Override
    public String getDeveloperPayload() {
        AccountIdentifiers ids = purchase.getAccountIdentifiers();
        String stampId = ids == null ? null : ids.getObfuscatedProfileId();
        if (Utility.isNullOrEmpty(stampId)) {
            return "";
        }
        try {
            String key = BillingClient.ProductType.SUBS.equals(productType) ? "subscription_id" : "stamp_id";
            return Utility.base64EncodeStr(new JSONObject().put(key, stampId).toString());
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public String getProductId() {
        return purchase.getProducts().get(0);
    }

    @Override
    public int getQuantity() {
        return purchase.getQuantity();
    }

    @Override
    public String getPurchaseData() {
        return purchase.getOriginalJson();
    }

    @Override
    public String getConsumeToken() {
        return purchase.getPurchaseToken();
    }

    /**
     * The purchase token, which stays the same over a subscription's renewals.
     */
    @Override
    public String getOriginalId() {
        return purchase.getPurchaseToken();
    }
}
