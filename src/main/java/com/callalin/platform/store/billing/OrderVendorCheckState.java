/*
 * Order step that looks up the transaction's product at the vendor, writes its price and currency
 * into the stamp parameters, and classifies it as subscription or in-app. The vendor callback
 * either fails the order or sets productType and calls setNextState. getNextOrderState chooses the
 * successor from productType, so that choice depends on process having run first. A state set
 * through setNextOrderState overrides the type-based choice.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.vendor.VendorHolder;

import org.json.JSONException;
import org.json.JSONObject;

class OrderVendorCheckState extends OrderState {

    private Transaction.Type productType = null;
    private Transaction.State state = Transaction.State.VendorChecked;
    private OrderState nextOrderState = null;

    @Override
    public OrderState getNextOrderState() {
        if (nextOrderState != null)    return nextOrderState;

        // Subscription products go to subscription issue; Inapp and every other type go to the
        // quantity check.
        switch (productType) {
            case Subscription:
                return new OrderSubscriptionIssueState();
            case Inapp:
            default:
                return new OrderQuantityCheckState();
        }
    }

    @Override
    Transaction.State getState() {
        return state;
    }

    @Override
    void process(final Order order) {

        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to check product at vendor. state:" + stateName);

        final Transaction transaction = order.getTransaction();

        VendorHolder.get().checkPurchasableProduct(transaction.getProductId(), (product, error) -> {
            if (error != null) {
                transaction.setError(error);
                order.setOrderState(new OrderFailState());
                return;
            }

            if (product == null) {
                ToyLog.e("In OrderVendorCheckState, productDetails is null!!! internal logic error.");
                transaction.setError(Error.createError(Constants.ErrorCode.UnknownError));
                order.setOrderState(new OrderFailState());
                return;
            }

            JSONObject stampParameters = transaction.getStampParameters();
            try {
                // Price is stored as a string of micros, e.g. a price of 1.99 becomes "1990000"; a
                // JSONException is only printed and the parameters are still written back.
                stampParameters.put("price", String.valueOf(product.getPriceAmountMicros()));
                stampParameters.put("currency", product.getPriceCurrencyCode());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            transaction.setStampParameters(stampParameters);

            String type = product.getType();
            // Three vendor type strings count as subscriptions: "subs", "auto" and "subscription";
            // anything else, including null, is treated as in-app.
            if ("subs".equals(type) || "auto".equals(type) || "subscription".equals(type)) {
                productType = Transaction.Type.Subscription;
            } else {
                productType = Transaction.Type.Inapp;
            }

            transaction.setProductType(productType);

            setNextState(order);
        });
    }

    public void setNextOrderState(OrderState nextOrderState) {
        this.nextOrderState = nextOrderState;
    }

    public void setState(Transaction.State state) {
        this.state = state;
    }
}
