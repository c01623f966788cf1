/*
 * Builds the POST that lists a user's paid but unfinished stamps. All setup happens in the
 * constructor, and the answer type is declared as NXToyRestoreResult, which holds each stamp's id,
 * token, products, quantity and payloads.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyRestoreResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's stamps that were paid but not finished.
 *
 * {@code
 * POST /sdk/v1/restore with body {user_id, market_type}
 * }
 */
public class NXToyRestoreRequest extends NXToyStoreRequest {

    public NXToyRestoreRequest(String userId) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/restore");

        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("user_id", userId);
        // The market type comes from the store's state at construction, so a request built before
        // that state is set carries whatever the getter returns then.
        messageBody.put("market_type", NexonStore.getMarketType());
        super.setMessageBody(messageBody);

        Map<String, String> headers = new ArrayMap<>();
        headers.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headers);

        super.setResultClass(NXToyRestoreResult.class);
    }
}
