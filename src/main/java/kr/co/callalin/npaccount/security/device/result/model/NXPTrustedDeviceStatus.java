package kr.co.callalin.npaccount.security.device.result.model;

/**
 * The trusted-device status the game receives; the values are the server's
 * (TrustedDeviceStatusType), UNKNOWN when there is none.
 */
public enum NXPTrustedDeviceStatus {
    UNKNOWN(0),
    REGISTERED(1),
    NOT_REGISTERED_ANY_DEVICE(2),
    NOT_REGISTERED_DEVICE(3),
    CAN_NOT_REGISTER_ANYMORE(4);

    public final int value;

    NXPTrustedDeviceStatus(int value) {
        this.value = value;
    }

    /**
     * The status of a server value; UNKNOWN for a value no status has.
     */
    public static NXPTrustedDeviceStatus valueOf(int value) {
        for (NXPTrustedDeviceStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
