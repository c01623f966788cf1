/*
 * Builds the POST that submits one vendor purchase for approval against its stamp. The constructor
 * sets the method, path, body and header; unlike the subscriptions and restore requests, it sets
 * no result class.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Purchase approval: the server checks the vendor purchase data against the stamp.
 *
 * {@code
 * POST /sdk/v1/purchase with body {stamp_id, purchase_data, market_type}
 * }
 */
public class NXToyPurchaseRequest extends NXToyStoreRequest {

    public NXToyPurchaseRequest(String stampId, String purchaseData) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/purchase");

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("stamp_id", stampId);
        // purchaseData goes into the body exactly as the caller passes it, beside the stamp id it
        // is checked against.
        messageBody.put("purchase_data", purchaseData);
        // The market type and the header value are read at construction time.
        messageBody.put("market_type", NexonStore.getMarketType());
        super.setMessageBody(messageBody);

        Map<String, String> headers = new ArrayMap<>();
        headers.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headers);
    }
}
