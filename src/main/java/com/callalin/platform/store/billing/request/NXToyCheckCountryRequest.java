/*
 * Builds a store POST to the product check path. Its body carries the country, language, product
 * id and the store's market type. The current ticket goes in a header, and the reply is parsed as
 * NXToyCheckCountryResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyCheckCountryResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks whether a product may be bought in a country.
 *
 * {@code
 * POST /sdk/v1/product/check with body {country, lang, product_id, market_type}
 * }
 */
public class NXToyCheckCountryRequest extends NXToyStoreRequest {

    public NXToyCheckCountryRequest(String country, String lang, String productId) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/product/check");

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("country", country);
        messageBody.put("lang", lang);
        messageBody.put("product_id", productId);
        // The market type and the ticket below are read from NexonStore when the request is built,
        // so a later change to either doesn't reach this request.
        messageBody.put("market_type", NexonStore.getMarketType());
        super.setMessageBody(messageBody);

        Map<String, String> headers = new ArrayMap<>();
        headers.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headers);

        super.setResultClass(NXToyCheckCountryResult.class);
    }
}
