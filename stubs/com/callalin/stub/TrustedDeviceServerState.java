// Stand-in for the auth server's trusted-device check (the validate endpoint), in-memory, on 127.0.0.1.
package com.callalin.stub;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the auth server's trusted-device check: keeps each user's npToken and the
 * trusted-device status of the user's device, and answers the validate request from them (an
 * unknown user or another token is not authorized).
 */
public class TrustedDeviceServerState {
    public static final String VALIDATE_PATH = "/toy/validateTrustedDevice.nx";

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();

    public TrustedDeviceServerState(ToyServerStub server) {
        server.addEndpoint(VALIDATE_PATH, this::validate);
    }

    /**
     * Signs the user in with the token, the device having the status (1 registered, 2 no device
     * registered, 3 another device registered, 4 no more room).
     */
    public void setUser(String userId, String npToken, int status) {
        tokens.put(userId, npToken);
        statuses.put(userId, status);
    }

    private Map<String, Object> validate(Map<String, Object> body, Map<String, String> headers) {
        Object userId = body.get("userId");
        String token = userId == null ? null : tokens.get(userId.toString());
        if (token == null || !token.equals(headers.get("nptoken")) || body.get("mid") == null) {
            return ToyServerStub.answer(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "Not authorized.");
        }
        Map<String, Object> answer = ToyServerStub.success();
        answer.put("result", Collections.singletonMap("status", statuses.get(userId.toString())));
        return answer;
    }
}
