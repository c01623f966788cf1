package com.android.billingclient.api;

/**
 * Test code only: makes the Play Billing stand-in's user pay in the purchase flows that follow.
 */
public final class PaidPlayStore {
    private PaidPlayStore() {
    }

    public static void setPaid(boolean paid) {
        synchronized (PlayStoreStub.class) {
            PlayStoreStub.paid = paid;
        }
    }
}
