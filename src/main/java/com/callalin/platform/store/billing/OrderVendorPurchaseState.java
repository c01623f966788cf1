package com.callalin.platform.store.billing;

import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;

/**
 * The vendor's purchase flow on the order's activity, with the issue payload as developer payload
 * and the encrypted user id as account id. The purchase data and consume token go on the
 * transaction; purchase approval (in-app) or subscription link follows.
 */
class OrderVendorPurchaseState extends OrderState {

    private Transaction.Type productType = null;
    private OrderState nextOrderState = null;

    @Override
    public OrderState getNextOrderState() {
        if (nextOrderState != null) {
            return nextOrderState;
        }
        return productType == Transaction.Type.Subscription ? new OrderSubscriptionLinkState() : new OrderPurchaseState();
    }

    @Override
    Transaction.State getState() {
        return Transaction.State.VendorPurchased;
    }

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        productType = transaction.getProductType();
        VendorHolder.get().purchaseProduct(order.getActivity(), transaction.getProductId(), transaction.getQuantity(),
                transaction.getPayload(), transaction.getEncryptedUserId(), new VendorInterface.IABPurchaseCallback() {
                    @Override
                    public void onSuccess(PurchaseInterface purchase) {
                        transaction.setPurchaseData(purchase.getPurchaseData())
                                .setConsumeToken(purchase.getConsumeToken());
                        setNextState(order);
                    }

                    @Override
                    public void onFailed(Error error) {
                        fail(order, error);
                    }
                });
    }

    void setNextOrderState(OrderState nextOrderState) {
        this.nextOrderState = nextOrderState;
    }
}
