/*
 * Server answer telling whether purchases are allowed, in is_purchasable.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyCheckCountryResult extends NXToyResult {
    public boolean is_purchasable;
}
