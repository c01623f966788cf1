/*
 * Immutable store error value, built only through createError, either from a raw code, message and
 * description or from an ErrorCode.
 */
package com.callalin.platform.store.billing;

import androidx.annotation.NonNull;

/**
 * A store error: a code (Constants.ErrorCode values, or a server's own code), a message and a
 * description.
 */
public class Error {
    private final int code;
    private final String message;
    private final String description;

    private Error(int code, String message, String description) {
        this.code = code;
        this.message = message;
        this.description = description;
    }

    public static Error createError(int code, String message, String description) {
        return new Error(code, message, description);
    }

    public static Error createError(Constants.ErrorCode errorCode) {
        // An ErrorCode carries one text, used as both message and description; e.g.
        // BillingVendorPurchaseUserCancel gives code 13001 with "The user canceled the purchase."
        // twice.
        return new Error(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage());
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @NonNull
    @Override
    public String toString() {
        // The description has no getter and is exposed only through this string.
        return "{code:" + code + ", message:" + message + ", description:" + description + "}";
    }
}
