package kr.co.callalin.npaccount.security.device.internal;

/**
 * A device status and the npToken of the session it was fetched for.
 */
public class TrustedDeviceStatus {
    public final TrustedDeviceStatusType type;
    public final String npToken;

    public TrustedDeviceStatus(TrustedDeviceStatusType type, String npToken) {
        this.type = type;
        this.npToken = npToken;
    }
}
