package com.callalin.core.util;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;

public final class NXNetworkUtil {
    private NXNetworkUtil() {
    }

    /**
     * True for the codes the request postman gives when the server couldn't be reached.
     */
    public static boolean isNetworkError(int errorCode) {
        return errorCode == NXToyErrorCode.NETWORK_ERROR.getCode()
                || errorCode == NXToyErrorCode.NETWORK_TIMEOUT.getCode();
    }
}
