package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.platform.store.billing.request.NXToyFinishRequest;

/**
 * Tells the server the game granted the item, which ends the stamp. Billing.finish hands the stamp
 * id over as the transaction's stamp token.
 */
class OrderFinishState extends OrderState {

    @Override
    public OrderState getNextOrderState() {
        return new OrderCompleteState();
    }

    @Override
    Transaction.State getState() {
        return Transaction.State.Finished;
    }

    @Override
    void process(final Order order) {
        NXToyFinishRequest request = new NXToyFinishRequest(order.getTransaction().getStampToken());
        NXToyRequestPostman.getInstance().postRequest(request, result -> {
            if (!failOnError(order, result)) {
                setNextState(order);
            }
        });
    }
}
