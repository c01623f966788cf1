// Stand-in for the Play Billing library's Purchase: a purchase this device owns (see PlayStoreStub).
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the library's, this purchase has no signature or purchase time, and its token is a random
 * UUID.
 */
public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    @Nullable
    private final String orderId;
    private final String productId;
    final String productType;
    private final String purchaseToken = UUID.randomUUID().toString();
    @Nullable
    private final AccountIdentifiers accountIdentifiers;
    volatile boolean acknowledged;

    /**
     * A promotion has no order id; a purchase made without ids has no AccountIdentifiers.
     */
    Purchase(@Nullable String orderId, String productId, String productType, @Nullable AccountIdentifiers accountIdentifiers) {
        this.orderId = orderId;
        this.productId = productId;
        this.productType = productType;
        this.accountIdentifiers = accountIdentifiers;
    }

    @Nullable
    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getQuantity() {
        // Always 1, where the library reports the quantity bought.
        return 1;
    }

    public int getPurchaseState() {
        // Always purchased here; the library can also report PENDING for purchases not yet paid.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @Nullable
    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public String getOriginalJson() {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", orderId)
                    .put("productId", productId)
                    .put("purchaseToken", purchaseToken)
                    .put("quantity", 1)
                    .put("purchaseState", 0)
                    .put("acknowledged", acknowledged);
            if (accountIdentifiers != null) {
                json.put("obfuscatedAccountId", accountIdentifiers.getObfuscatedAccountId())
                        .put("obfuscatedProfileId", accountIdentifiers.getObfuscatedProfileId());
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + getOriginalJson();
    }
}
