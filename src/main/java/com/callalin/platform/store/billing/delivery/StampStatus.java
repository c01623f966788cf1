/*
 * Maps the integer purchased-stamp status codes to enum constants, and each constant holds exactly
 * one code.
 */
package com.callalin.platform.store.billing.delivery;

import androidx.annotation.NonNull;

/**
 * This class contains purchased stamp status code
 */
public enum StampStatus {
    Unknown(-1),
    Issued(10),
    Verified(40),
    DeliveryFailed(41),
    Finished(50),
    FinishedDeliveryReject(51),
    PartialRefund(91),
    Refund(92),
    AbuserFinished(97),
    CashRefund(921);

    private final int value;

    private StampStatus(int value) {
        this.value = value;
    }

    @NonNull
    public static StampStatus convertIntToStatus(int value) {

        // Scans the constants in declaration order and returns the first match, so an unlisted
        // code such as 30 returns Unknown, the same constant that -1 maps to.
        for (StampStatus status : StampStatus.values()) {
            if (status.getValue() == value) {
                return status;
            }
        }
        return Unknown;
    }

    public int getValue() {
        return value;
    }

}
