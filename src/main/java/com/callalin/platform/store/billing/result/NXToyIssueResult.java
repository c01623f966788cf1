package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyIssueResult extends NXToyResult {
    public String stamp_id;
    public String stamp_token;
    public String enc_user_id;
    /**
     * Base64 JSON holding stamp_id; handed to the vendor as the developer payload.
     */
    public String payload;
}
