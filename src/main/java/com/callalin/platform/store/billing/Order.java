package com.callalin.platform.store.billing;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A transaction on its way through the order states. The activity is needed by the vendor
 * purchase step.
 */
abstract class Order {
    protected final Transaction transaction;
    protected final Integer loggerSerialNumber;
    @Nullable
    private Activity activity;

    Order(Transaction transaction, Integer serialNumber) {
        this.transaction = transaction;
        this.loggerSerialNumber = serialNumber;
    }

    Transaction getTransaction() {
        return transaction;
    }

    Integer getLoggerSerialNumber() {
        return loggerSerialNumber;
    }

    void setActivity(@Nullable Activity activity) {
        this.activity = activity;
    }

    @Nullable
    Activity getActivity() {
        return activity;
    }

    /**
     * Starts at the state the transaction's state calls for; the callback gets the transaction
     * once the order completes.
     */
    abstract void process(@Nullable ProcessCallback completedCallback);

    abstract void setOrderState(@NonNull OrderState orderState);

    abstract void completeState();
}
