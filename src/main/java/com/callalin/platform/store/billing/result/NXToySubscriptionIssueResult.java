package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToySubscriptionIssueResult extends NXToyResult {
    public String subscription_id;
    public String enc_user_id;
    /**
     * Base64 JSON holding subscription_id; handed to the vendor as the developer payload.
     */
    public String payload;
}
