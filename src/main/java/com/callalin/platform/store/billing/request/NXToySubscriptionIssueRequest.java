/*
 * Builds a POST request to the subscription issue path. It has the same body shape as the stamp
 * issue request, but uses subscription_payload in place of stamp_payload and has no inflow or
 * quantity fields. The three JSON objects are converted with Utility.base64EncodeStr, a store
 * ticket header is attached, and responses bind to NXToySubscriptionIssueResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToySubscriptionIssueResult;
import com.callalin.platform.store.internal.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class handles the information for the subscription issue request
 *
 * {@code
 * POST /sdk/v1/subscription/issue with body {user_id, user_type, market_type, product_id, client_id, issue_type, game_meta, service_payload, subscription_payload, package_name}
 * }
 */
public class NXToySubscriptionIssueRequest extends NXToyStoreRequest {

    public NXToySubscriptionIssueRequest(String userId, String productId, String clientId,
                              JSONObject gameMeta, JSONObject servicePayload, JSONObject subscriptionPayload,
                              String issueType) {

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/subscription/issue");

        // gameMeta, servicePayload and subscriptionPayload must not be null, since toString is
        // called on each before the body exists.
        String gameMeta_str = Utility.base64EncodeStr(gameMeta.toString());
        String servicePayload_str = Utility.base64EncodeStr(servicePayload.toString());
        String subscriptionPayload_str = Utility.base64EncodeStr(subscriptionPayload.toString());


        Map<String, Object> messageBody = new HashMap<>();
        // All ten keys are always put, even when an argument is null, because nothing here is
        // conditional.
        messageBody.put("user_id", userId);
        messageBody.put("user_type", "toy");
        messageBody.put("market_type", NexonStore.getMarketType());
        messageBody.put("product_id", productId);
        messageBody.put("client_id", clientId);
        messageBody.put("issue_type", issueType);
        messageBody.put("game_meta", gameMeta_str);
        messageBody.put("service_payload", servicePayload_str);
        messageBody.put("subscription_payload", subscriptionPayload_str);
        messageBody.put("package_name", NexonStore.getPackageName());
        super.setMessageBody(messageBody);

        Map<String, String> headers = new ArrayMap<>();
        // The ticket is captured when the request is constructed, so a ticket that changes later
        // is not seen by this request.
        headers.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headers);

        super.setResultClass(NXToySubscriptionIssueResult.class);
    }
}
