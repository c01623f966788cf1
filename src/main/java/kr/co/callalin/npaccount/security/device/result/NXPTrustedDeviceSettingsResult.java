/*
 * Result handed to NXPTrustedDeviceSettingsListener: the NXToyResult error fields plus a status
 * that starts as UNKNOWN.
 */
package kr.co.callalin.npaccount.security.device.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;

public class NXPTrustedDeviceSettingsResult extends NXToyResult {
    /**
     * The result set is final and created here, so callers set result.status instead of replacing
     * result.
     */
    public final ResultSet result = new ResultSet();

    public NXPTrustedDeviceSettingsResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, 0);
    }

    public static class ResultSet extends NXClassInfo {
        public NXPTrustedDeviceStatus status = NXPTrustedDeviceStatus.UNKNOWN;
    }
}
