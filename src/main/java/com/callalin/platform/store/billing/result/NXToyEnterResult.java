package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyEnterResult extends NXToyResult {
    /**
     * True for delivery version 2 (the server delivers; the SDK tracks the stamp status).
     */
    public boolean delivery_v2;
    /**
     * The ONE store license key; may be empty.
     */
    public String public_key_data;
}
