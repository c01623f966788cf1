/*
 * Builds a store POST to the enter path, with the client id and market type in its body and the
 * current ticket in the X-Toy-Ticket header, and parses the reply as NXToyEnterResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyEnterResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a store session under the current ticket.
 *
 * {@code
 * POST /sdk/v1/enter with body {client_id, market_type}
 * }
 */
public class NXToyEnterRequest extends NXToyStoreRequest {

    public NXToyEnterRequest(String clientId) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/enter");

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("client_id", clientId);
        // The market type and ticket are captured at construction, so a request built before
        // either one changes still carries the old value.
        messageBody.put("market_type", NexonStore.getMarketType());
        super.setMessageBody(messageBody);

        Map<String, String> headers = new ArrayMap<>();
        headers.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headers);

        super.setResultClass(NXToyEnterResult.class);
    }
}
