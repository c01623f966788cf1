package kr.co.callalin.npaccount.security.device.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.security.device.internal.NXPValidateTrustedDeviceResult;

/**
 * Asks the auth server for this device's trusted-device status for the signed-in user; the
 * npToken goes in a header, the user id and device id (mid) in the body.
 */
public class NXPValidateTrustedDeviceRequest extends NXToyBoltRequest {
    public NXPValidateTrustedDeviceRequest(NXPAuthRequestCredential credential) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/toy/validateTrustedDevice.nx");

        Map<String, Object> body = new HashMap<>();
        body.put("userId", credential.userId);
        body.put("mid", NXToyCommonPreferenceController.getInstance().getUUID());
        super.setMessageBody(body);
        super.putMessageHeader(Collections.singletonMap("npToken", credential.npToken));
        super.setResultClass(NXPValidateTrustedDeviceResult.class);
    }
}
