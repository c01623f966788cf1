/*
 * Builds the POST that ties a vendor subscription purchase to a server subscription id. The
 * constructor sets the method, path, body and header, and sets no result class.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Links the vendor subscription (its purchase data) to the server's subscription.
 *
 * {@code
 * POST /sdk/v1/subscription/link with body {subscription_id, purchase_data, market_type}
 * }
 */
public class NXToySubscriptionLinkRequest extends NXToyStoreRequest {

    public NXToySubscriptionLinkRequest(String subscriptionId, String purchaseData) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/subscription/link");

        Map<String, Object> messageBody = new HashMap<>();
        // subscriptionId is the server's id, such as the subscription_id of a subscription issue
        // result; purchaseData is the vendor's record of the same purchase.
        messageBody.put("subscription_id", subscriptionId);
        messageBody.put("purchase_data", purchaseData);
        // The market type and the header value are read at construction time.
        messageBody.put("market_type", NexonStore.getMarketType());
        super.setMessageBody(messageBody);

        Map<String, String> headers = new ArrayMap<>();
        headers.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headers);
    }
}
