/*
 * Builds a POST request to the issue path from user, product and client identifiers and three JSON
 * objects. Each object's JSON text is passed through Utility.base64EncodeStr before it goes into
 * the body. Fixed and store-supplied fields (user type, market type, package name) are always
 * added, while the inflow fields and quantity appear only when set. A ticket header is attached,
 * and the result class is NXToyIssueResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyIssueResult;
import com.callalin.platform.store.internal.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class handles the information for the stamp issue request
 *
 * {@code
 * POST /sdk/v1/issue with body {user_id, user_type, market_type, product_id, client_id, issue_type, game_meta, service_payload, stamp_payload, package_name, ...}
 * }
 */
public class NXToyIssueRequest extends NXToyStoreRequest {

    public NXToyIssueRequest(String userId, String productId, String clientId,
                              JSONObject gameMeta, JSONObject servicePayload, JSONObject stampPayload,
                              String issueType, String inflowPath, String inflowTxId, int quantity) {

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/issue");

        // gameMeta, servicePayload and stampPayload must not be null, because toString is called
        // on each and a null one throws before any body is built.
        String gameMeta_str = Utility.base64EncodeStr(gameMeta.toString());
        String servicePayload_str = Utility.base64EncodeStr(servicePayload.toString());
        String stampPayload_str = Utility.base64EncodeStr(stampPayload.toString());


        Map<String, Object> messageBody = new HashMap<>();
        messageBody.put("user_id", userId);
        messageBody.put("user_type", "toy");
        messageBody.put("market_type", NexonStore.getMarketType());
        messageBody.put("product_id", productId);
        messageBody.put("client_id", clientId);
        messageBody.put("issue_type", issueType);
        messageBody.put("game_meta", gameMeta_str);
        messageBody.put("service_payload", servicePayload_str);
        messageBody.put("stamp_payload", stampPayload_str);
        messageBody.put("package_name", NexonStore.getPackageName());
        // The inflow path and transaction id keys are left out entirely unless Utility.isNotEmpty
        // accepts the value, so the body has no empty placeholder for them.
        if (Utility.isNotEmpty(inflowPath)) {
            messageBody.put("inflow_path", inflowPath);
        }
        if (Utility.isNotEmpty(inflowTxId)) {
            messageBody.put("inflow_tx_id", inflowTxId);
        }
        // Quantity is sent as a string and only when it is above 1. For example 3 adds "3", while
        // 1, 0 or a negative value leaves the key out.
        if(quantity > 1) {
            messageBody.put("quantity", String.valueOf(quantity));
        }
        super.setMessageBody(messageBody);

        Map<String, String> headers = new ArrayMap<>();
        // The ticket is read here when the request is constructed, not when it is sent.
        headers.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(headers);

        super.setResultClass(NXToyIssueResult.class);
    }
}
