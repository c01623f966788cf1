/*
 * Holds one purchase as it moves through billing states, built with package-private setters that
 * return this and read through public getters. The constructor fixes defaults: quantity 1, max
 * quantity 0, multi-quantity off, and empty JSONObjects for meta, service payload and stamp
 * parameters. Those three setters swap null for an empty object, so their getters never return
 * null. Each setState call appends the state's int value to stateTransitions, which keeps a
 * history next to the current state. copy makes an independent transition list but shares all
 * other referenced objects. toString renders the fields as JSON through NXJsonUtil.
 */
package com.callalin.platform.store.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXJsonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class Transaction {
    public enum Type {
        Inapp,
        Subscription
    }

    /**
     * No default; stays null unless setInflowTransactionId is called.
     */
    @Nullable
    private String inflowTransactionId;
    private String encryptedUserId;
    private String consumeToken;
    private boolean multiQuantityEnabled;
    private String originalId;
    private State state;
    private int quantity;
    private int maxQuantity;
    private String stampId;
    private JSONObject stampParameters;
    private String stampToken;
    private String payload;
    private String productId;
    private String userId;
    /**
     * Ordered int values of every state passed to setState, repeats included; the constructor
     * supplies the first entry.
     */
    private ArrayList<Integer> stateTransitions;
    private String purchaseData;
    private Error error;
    @Nullable
    private String inflowPath;
    private transient JSONObject meta;
    private transient JSONObject servicePayload;
    private Type productType;

    /**
     * setState assigns state again but also starts stateTransitions. For example, new
     * Transaction(VendorPurchased) leaves stateTransitions as [15].
     */
    Transaction(Transaction.State state) {
        this.state = state;
        this.quantity = 1;
        this.maxQuantity = 0;
        this.multiQuantityEnabled = false;
        setMeta(null);
        setServicePayload(null);
        setStampParameters(null);
        setState(state);
    }

    @NonNull
    public Transaction copy() {
        // The constructor records this.state once, but that list is replaced below, so the copy
        // gets no extra entry.
        Transaction transaction = new Transaction(this.state);
        transaction.quantity = this.quantity;
        transaction.maxQuantity = this.maxQuantity;
        transaction.multiQuantityEnabled = this.multiQuantityEnabled;
        transaction.productId = this.productId;
        transaction.stampId = this.stampId;
        transaction.stampToken = this.stampToken;
        transaction.userId = this.userId;
        // meta, servicePayload, stampParameters and error are shared by reference, so editing
        // these JSON objects through the copy also changes the original.
        transaction.meta = this.meta;
        transaction.servicePayload = this.servicePayload;
        transaction.purchaseData = this.purchaseData;
        transaction.error = this.error;
        transaction.payload = this.payload;
        // A fresh list, so states set later on the copy do not show up in this instance's history.
        transaction.stateTransitions = new ArrayList<>(this.stateTransitions);
        transaction.stampParameters = this.stampParameters;
        transaction.encryptedUserId = this.encryptedUserId;
        transaction.consumeToken = this.consumeToken;
        transaction.originalId = this.originalId;
        transaction.productType = this.productType;
        transaction.inflowPath = this.inflowPath;
        transaction.inflowTransactionId = this.inflowTransactionId;

        return transaction;
    }

    public String getConsumeToken() {
        return consumeToken;
    }

    public String getEncryptedUserId() {
        return encryptedUserId;
    }

    public Error getError() {
        return error;
    }

    @Nullable
    public String getInflowPath() {
        return this.inflowPath;
    }

    @Nullable
    public String getInflowTransactionId() {
        return this.inflowTransactionId;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public String getOriginalId() {
        return originalId;
    }

    public String getPayload() {
        return payload;
    }

    public String getProductId() {
        return productId;
    }

    public Type getProductType() {
        return productType;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public int getQuantity() {
        return quantity;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    /**
     * Safe from null because setServicePayload replaces null with an empty JSONObject; an
     * untouched value gives "{}".
     */
    public String getServicePayloadString() {
        return servicePayload.toString();
    }

    public String getStampId() {
        return stampId;
    }

    public JSONObject getStampParameters() {
        return stampParameters;
    }

    public String getStampToken() {
        return stampToken;
    }

    public State getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isMultiQuantityEnabled() {
        return multiQuantityEnabled;
    }

    Transaction setConsumeToken(String consumeToken) {
        this.consumeToken = consumeToken;
        return this;
    }

    Transaction setEncryptedUserId(String encryptedUserId) {
        this.encryptedUserId = encryptedUserId;
        return this;
    }

    Transaction setError(Error error) {
        this.error = error;
        return this;
    }

    /**
     * Builds the Error from a code via Error.createError, unlike the overload above, which stores
     * a given Error.
     */
    Transaction setError(Constants.ErrorCode errorCode) {
        this.error = Error.createError(errorCode);
        return this;
    }

    Transaction setInflowPath(@Nullable String path) {
        this.inflowPath = path;
        return this;
    }

    Transaction setInflowTransactionId(@Nullable String transactionId) {
        this.inflowTransactionId = transactionId;
        return this;
    }

    Transaction setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
        return this;
    }

    /**
     * Null becomes an empty object so that readers of getMeta need no null check.
     */
    Transaction setMeta(JSONObject meta) {
        this.meta = meta;

        if (meta == null)
            this.meta = new JSONObject();

        return this;
    }

    Transaction setMultiQuantityEnabled(boolean multiQuantityEnabled) {
        this.multiQuantityEnabled = multiQuantityEnabled;
        return this;
    }

    Transaction setOriginalId(String originalId) {
        this.originalId = originalId;
        return this;
    }

    Transaction setPayload(String payload) {
        this.payload = payload;
        return this;
    }

    Transaction setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    Transaction setProductType(Transaction.Type productType) {
        this.productType = productType;
        return this;
    }

    Transaction setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
        return this;
    }

    Transaction setQuantity(int quantity) {
        this.quantity = quantity;
        return this;
    }

    Transaction setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;

        if (servicePayload == null)
            this.servicePayload = new JSONObject();

        return this;
    }

    Transaction setStampId(String stampId) {
        this.stampId = stampId;
        return this;
    }

    /**
     * Same null-to-empty rule as setMeta and setServicePayload.
     */
    Transaction setStampParameters(JSONObject stampParameters) {
        this.stampParameters = stampParameters;
        if (stampParameters == null) {
            this.stampParameters = new JSONObject();
        }
        return this;
    }

    Transaction setStampToken(String stampToken) {
        this.stampToken = stampToken;
        return this;
    }

    /**
     * Appends even when the state is unchanged. The lazy list creation is needed because the
     * constructor calls this before any list exists.
     */
    Transaction setState(State state) {
        this.state = state;

        if (stateTransitions == null) {
            stateTransitions = new ArrayList<>();
        }

        stateTransitions.add(state.getValue());

        return this;
    }

    Transaction setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    @NonNull
    public String toString() {
        // Prefixes the simple class name to NXJsonUtil's JSON rendering of this object.
        return Transaction.class.getSimpleName() + ": " + NXJsonUtil.toJsonString(this);
    }

    /**
     * Each state carries a fixed int code that is stored in stateTransitions and mapped back by
     * convertIntToState. In Java, 00, 01 and 05 are octal literals, but each is below 8, so they
     * equal 0, 1 and 5.
     */
    public enum State {
        Initialized(00),          //Transaction을 새로 생성한 초기화 상태
        RecoverInitialized(01),    //복구를 위해 Transaction 으로 생성된 상태
        VendorChecked(05),         //스토어에 해당 상품의 구매가 가능한지에 대해서 확인 상태
        QuantityChecked(9),        //판매자의 시스템 내부에 해당 상품의 추가구매가 가능한지에 대해서 확인 상태
        Issued(10),                //판매자측으로부터 Stamp Token 을 획득한 상태
        VendorPurchased(15),       //스토어 내부에서 해당 상품의 구매 완료 상태
        Purchased(20),             //결제 승인을 받은 상태
        PaymentCompleted(35),      //판매자의 시스템내부로부터 Stamp Token 을 이용한 결제 검증을 받은 상태
        Verified(40),              //결제 시스템 내부로부터 처리가 완료된 상태
        Finished(50),              //구매 및 상태관리가 종료된 상태

        Failed(99),                //결제 시스템 내부의 오류로써 처리가 불가능한 상태

        SimulateInitialized(1005);

        private final int value;

        State(final int newValue) {
            value = newValue;
        }

        @NonNull
        public static State convertIntToState(int state) {
            for (State value : values()) {
                if (value.getValue() == state)
                    return value;
            }

            return Initialized;
        }

        public int getValue() {
            return value;
        }
    }
}
