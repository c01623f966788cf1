/*
 * Server answer carrying one stamp's transaction status as an int code.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPToyStampStatusResult extends NXToyResult {
    /**
     * A StampStatus value.
     */
    public int tx_status;
}
