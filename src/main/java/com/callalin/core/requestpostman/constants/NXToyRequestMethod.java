/*
 * HTTP methods a request may use; NXToyRequest defaults to POST.
 */
package com.callalin.core.requestpostman.constants;

public enum NXToyRequestMethod {
    POST
}
