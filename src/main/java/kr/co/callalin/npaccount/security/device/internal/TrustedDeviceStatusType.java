/*
 * Enumerates trusted-device registration states, each tied to an integer value, with a reverse
 * lookup from that integer.
 */
package kr.co.callalin.npaccount.security.device.internal;

import androidx.annotation.Nullable;

public enum TrustedDeviceStatusType {
    REGISTERED(1),
    NOT_REGISTERED_ANY_DEVICE(2),
    NOT_REGISTERED_DEVICE(3),
    CAN_NOT_REGISTER_ANYMORE(4);

    public final int value;

    TrustedDeviceStatusType(int value) {
        this.value = value;
    }

    /**
     * Overloads the implicit valueOf(String). It scans values() in order, and an unmatched integer
     * such as 0 or 5 gives null.
     */
    @Nullable
    public static TrustedDeviceStatusType valueOf(int value) {
        for (TrustedDeviceStatusType item : values()) {
            if (item.value == value) {
                return item;
            }
        }

        return null;
    }
}
