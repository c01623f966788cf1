/*
 * Posts the issue request for the order's transaction. Once the server returns a stamp id and a
 * payload, it copies the stamp and user fields onto the transaction and advances. Failures go
 * through fail or failOnError, which switch the order to OrderFailState. Success goes through
 * setNextState, which records Issued and moves the order to getNextOrderState. The issue type and
 * follow-up state must be set before process runs, because the request and the advance read them.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToyIssueRequest;
import com.callalin.platform.store.billing.result.NXToyIssueResult;
import com.callalin.platform.store.internal.Utility;

/**
 * The in-app issue step, as OrderSubscriptionIssueState is for subscriptions: the server issues a
 * stamp for the product and returns its id and token, the encrypted user id and the payload handed
 * to the vendor. Restore sets the "recover" issue type and another follow-up state for purchases
 * made without a stamp.
 */
class OrderIssueState extends OrderState {

    /**
     * Sent in the request; it stays "normal" unless setIssueType changes it before process.
     */
    private String issueType = "normal";
    private OrderState nextOrderState = null;

    @Override
    public OrderState getNextOrderState() {
        // Without an override, the vendor purchase follows; a fresh default state object is built
        // on each call.
        return nextOrderState == null ? new OrderVendorPurchaseState() : nextOrderState;
    }

    @Override
    Transaction.State getState() {
        return Transaction.State.Issued;
    }

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to issue request");

        // Checked before the request is built, because the request reads the store's client id.
        if (!NexonStore.isInitialized()) {
            fail(order, Error.createError(Constants.ErrorCode.BillingIabNotInitializedError));
            return;
        }

        NXToyIssueRequest request = new NXToyIssueRequest(transaction.getUserId(), transaction.getProductId(),
                NexonStore.getClientId(), transaction.getMeta(), transaction.getServicePayload(),
                transaction.getStampParameters(), issueType, transaction.getInflowPath(),
                transaction.getInflowTransactionId(), transaction.getQuantity());

        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            if (failOnError(order, result)) {
                return;
            }
            NXToyIssueResult issueResult = (NXToyIssueResult) result;
            // Only the stamp id and payload must be non-empty; either one null or empty fails the
            // order with ServerResponseInvalidError.
            if (Utility.isNullOrEmpty(issueResult.stamp_id) || Utility.isNullOrEmpty(issueResult.payload)) {
                ToyLog.e("stamp_id or payload shouldn't be empty. stamp_id:" + issueResult.stamp_id + ", payload:" + issueResult.payload);
                fail(order, Error.createError(Constants.ErrorCode.ServerResponseInvalidError));
                return;
            }
            // These are set before setNextState so the next state, such as the vendor purchase,
            // can read the payload and encrypted user id.
            transaction.setPayload(issueResult.payload)
                    .setStampId(issueResult.stamp_id)
                    .setStampToken(issueResult.stamp_token)
                    .setEncryptedUserId(issueResult.enc_user_id);
            setNextState(order);
        });
    }

    void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    void setNextOrderState(OrderState nextOrderState) {
        this.nextOrderState = nextOrderState;
    }
}
