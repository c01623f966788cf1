package kr.co.callalin.npaccount.security.device.internal;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The auth server's answer to NXPValidateTrustedDeviceRequest: the device's status as a
 * TrustedDeviceStatusType value.
 */
public class NXPValidateTrustedDeviceResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public int status;
    }
}
