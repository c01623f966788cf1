package com.callalin.platform.store.billing;

import androidx.annotation.Nullable;

/**
 * Receives the vendor's news of purchases made outside a purchase request (promotion codes,
 * purchases completed in the store app) and tells the game, which restores them with
 * Billing.restore.
 */
public class OutOfAppPurchasesProcessor {

    public interface Listener {
        void onOutOfAppPurchasesUpdated();
    }

    private static final OutOfAppPurchasesProcessor instance = new OutOfAppPurchasesProcessor();

    private Listener listener;

    public static OutOfAppPurchasesProcessor getInstance() {
        return instance;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void onUpdated() {
        Listener current = listener;
        if (current != null) {
            current.onOutOfAppPurchasesUpdated();
        }
    }
}
