/*
 * Order step that asks the backend to issue a subscription for the transaction's user and product,
 * then stores the returned subscription id, encrypted user id and payload on the transaction.
 * process sends one request built from the transaction and issueType. Its asynchronous callback
 * either sets an error and moves the order to OrderFailState or calls setNextState. The setters
 * can override the issue type, the reported Transaction.State and the following step before
 * process runs. By default the order continues to OrderVendorPurchaseState and the state is
 * Issued.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToySubscriptionIssueRequest;
import com.callalin.platform.store.billing.result.NXToySubscriptionIssueResult;
import com.callalin.platform.store.internal.Utility;

public class OrderSubscriptionIssueState extends OrderState {

    /**
     * Sent as the last request argument; stays "normal" unless setIssueType replaces it.
     */
    private String issueType = "normal";
    private Transaction.State state = Transaction.State.Issued;
    private OrderState nextOrderState = null;

    @Override
    public OrderState getNextOrderState() {
        // With no override, each call builds a new OrderVendorPurchaseState, so no successor
        // instance is shared between orders.
        return nextOrderState == null ? new OrderVendorPurchaseState() : nextOrderState;
    }

    @Override
    Transaction.State getState() {
        return state;
    }

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to subscription issue request");

        //Check billing vendor initialized.
        if (!NexonStore.isInitialized()) {
            // Fails the order before any request is sent.
            transaction.setError(Error.createError(Constants.ErrorCode.BillingIabNotInitializedError));
            order.setOrderState(new OrderFailState());
            return;
        }

        NXToySubscriptionIssueRequest request = new NXToySubscriptionIssueRequest(
            transaction.getUserId(),
            transaction.getProductId(),
            NexonStore.getClientId(),
            transaction.getMeta(),
            transaction.getServicePayload(),
            transaction.getStampParameters(),
            issueType
        );

        NXToyRequestPostman.getInstance().postRequest(request, result -> {

            // Any non-success code is mapped to a store error code, keeping the server's error
            // text and detail.
            if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                transaction.setError(Error.createError(
                    Utility.wrappingToyErrorToStoreErrorCode(result.errorCode),
                    result.errorText,
                    result.errorDetail
                ));
                order.setOrderState(new OrderFailState());
            } else {

                NXToySubscriptionIssueResult issueResult = (NXToySubscriptionIssueResult)result;

                String subscriptionId = issueResult.subscription_id;
                String encryptedUserId = issueResult.enc_user_id;
                String developerPayload = issueResult.payload;

                // Subscription id and payload are required because they become the transaction's
                // stamp id and payload below; the encrypted user id may be empty and is stored as
                // is.
                if(Utility.isNullOrEmpty(subscriptionId) || Utility.isNullOrEmpty(developerPayload)){
                    ToyLog.e("subscriptionId or developerPayload shouldn't be null " +
                        "subscriptionId:" + subscriptionId +
                        ", developerPayload:" + developerPayload);
                    transaction.setError(Constants.ErrorCode.ServerResponseInvalidError);
                    order.setOrderState(new OrderFailState());
                    return;
                }

                ToyLog.dd("transaction.servicePayload:" + transaction.getServicePayload() + " , issueResult.payload:" + developerPayload);
                // The server's payload replaces the transaction payload; the service payload sent
                // in the request is only logged beside it.
                transaction.setPayload(developerPayload);

                transaction.setStampId(subscriptionId);
                transaction.setEncryptedUserId(encryptedUserId);

                setNextState(order);
            }
        });
    }

    public void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    public void setNextOrderState(OrderState nextOrderState) {
        this.nextOrderState = nextOrderState;
    }

    public void setState(Transaction.State state) {
        this.state = state;
    }
}
