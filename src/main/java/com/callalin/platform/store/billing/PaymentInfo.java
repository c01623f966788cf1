/*
 * Mutable, chainable holder for the parameters of one purchase request. It carries product and
 * user ids, meta and service payload JSON, item and character ids, a serverless flag, quantity
 * limits and optional inflow values. Every setter returns the same instance so calls can be
 * chained after the constructor. The quantity setters clamp their input instead of rejecting it.
 * toString prints every field except meta and servicePayload, which appear as hidden, so the
 * object can be logged without their JSON contents.
 */
package com.callalin.platform.store.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class PaymentInfo {

    private String productId;
    private String userId;
    private JSONObject meta;
    private JSONObject servicePayload;
    private String itemId;
    private String characterId;
    private boolean isServerless;
    private int quantity;
    private int maxQuantity;
    private boolean multiQuantityEnabled;
    /**
     * Both inflow fields are optional and stay null unless their setters are called.
     */
    @Nullable
    private String inflowPath;
    @Nullable
    private String inflowTransactionId;

    /**
     * Starts with quantity 1, maximum 0 and multi-quantity off; the other fields stay null or
     * false until set.
     */
    public PaymentInfo(String productId, String userId) {
        this.productId = productId;
        this.userId = userId;
        this.quantity = 1;
        this.maxQuantity = 0;
        this.multiQuantityEnabled = false;
    }

    public PaymentInfo setProductId(String productId) {
        this.productId = productId;

        return this;
    }

    public PaymentInfo setUserId(String userId) {
        this.userId = userId;

        return this;
    }

    public PaymentInfo setMeta(JSONObject meta) {
        this.meta = meta;

        return this;
    }

    public PaymentInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;

        return this;
    }

    public String getProductId() {
        return productId;
    }

    public String getUserId() {
        return userId;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    public String getItemId() {
        return itemId;
    }

    public String getCharacterId() {
        return characterId;
    }

    public boolean isServerless() {
        return isServerless;
    }

    public PaymentInfo setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public PaymentInfo setCharacterId(String characterId) {
        this.characterId = characterId;
        return this;
    }

    public PaymentInfo setIsServerless(boolean isServerless) {
        this.isServerless = isServerless;
        return this;
    }

    public PaymentInfo setQuantity(int quantity) {
        // Clamped to at least 1: 0 or -3 are stored as 1, while 5 stays 5.
        this.quantity = Math.max(1, quantity);
        return this;  // Returns the current modified instance to allow for chaining.
    }
    public int getQuantity() {
        return this.quantity;
    }

    public PaymentInfo setMaxQuantity(int maxQuantity) {
        // Negative values become 0, which is also the constructor's default.
        this.maxQuantity = Math.max(0, maxQuantity);
        return this; // Returns the current modified instance to allow for chaining.
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public PaymentInfo setMultiQuantityEnabled(boolean enabled) {
        this.multiQuantityEnabled = enabled;
        return this; // Returns the current modified instance to allow for chaining.
    }

    public boolean isMultiQuantityEnabled() {
        return multiQuantityEnabled;
    }

    @Nullable
    public String getInflowPath() {
        return inflowPath;
    }

    @Nullable
    public String getInflowTransactionId() {
        return inflowTransactionId;
    }

    public PaymentInfo setInflowPath(@Nullable String inflowPath) {
        this.inflowPath = inflowPath;
        return this;
    }

    public PaymentInfo setInflowTransactionId(@Nullable String inflowTransactionId) {
        this.inflowTransactionId = inflowTransactionId;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        // meta and servicePayload are replaced with the word hidden, so their JSON never appears
        // in this string.
        return "productId:" + this.productId + ", userId:" + this.userId +
            ", meta:hidden, servicePayload:hidden" + ", itemId:" + this.itemId +
            ", characterId:" + this.characterId + ", isServerless:" + this.isServerless +
            ", quantity:" + this.quantity + ", maxQuantity:" + this.maxQuantity +
            ", multiQuantityEnabled:" + multiQuantityEnabled + ", inflowPath:" + inflowPath +
            ", inflowTransactionId:" + inflowTransactionId;
    }
}
