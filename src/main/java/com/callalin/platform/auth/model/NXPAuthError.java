/*
 * Error of an auth step, fixed at construction: a numeric code with a message and a detail, as
 * failure callbacks such as NXPProviderAuthenticationListener.onFailure receive it.
 */
package com.callalin.platform.auth.model;

public class NXPAuthError {
    private final int code;
    private final String message;
    private final String detail;

    public NXPAuthError(int code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }
}
