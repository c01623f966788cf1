/*
 * Builds a POST request to the stamp status path whose JSON-style body holds only the given stamp
 * id. It attaches the store ticket as a header and sets NXPToyStampStatusResult as the result
 * class.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXPToyStampStatusResult;

import java.util.HashMap;
import java.util.Map;

/**
 * This class handles the information for the stamp status request
 *
 * {@code
 * POST /sdk/v1/stamp/status with body {stamp_id}
 * }
 */
public class NXPToyStampStatusRequest extends NXToyStoreRequest {

    public NXPToyStampStatusRequest(String stampId) {

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/stamp/status");

        Map<String, Object> messageBody = new HashMap<>();
        // A null stampId is still put into the HashMap, so the key is present with a null value.
        messageBody.put("stamp_id", stampId);
        super.setMessageBody(messageBody);

        Map<String, String> headers = new ArrayMap<>();
        // The ticket is read when the request is constructed, not when it is sent.
        headers.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headers);

        super.setResultClass(NXPToyStampStatusResult.class);
    }
}
