/*
 * Static helpers for the store package: null-or-empty checks, random UUID strings, UTF-8 base64 in
 * both directions, lenient JSON parsing, mapping of request errors to store error codes, and a
 * slot for a license key.
 */
package com.callalin.platform.store.internal;

import android.util.Base64;

import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXNetworkUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.store.billing.Constants;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class Utility {
    /**
     * Volatile, so a key set on one thread is seen by reads on another.
     */
    private static volatile String oneStoreLicenseKey;

    private Utility() {
    }

    public static boolean isNullOrEmpty(@Nullable String value) {
        return NXStringUtil.isNullOrEmpty(value);
    }

    public static boolean isNullOrEmpty(@Nullable Collection<?> values) {
        return values == null || values.isEmpty();
    }

    public static boolean isNotEmpty(@Nullable String value) {
        return NXStringUtil.isNotEmpty(value);
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * The license key the store server hands out at enter (used by the ONE store vendor).
     */
    public static void setOneStoreLicenseKey(String licenseKey) {
        oneStoreLicenseKey = licenseKey;
    }

    /**
     * The postman's own failures (network, timeout, unreadable answer) become
     * ServerResponseInvalidError; the server's codes pass unchanged.
     */
    public static int wrappingToyErrorToStoreErrorCode(int toyErrorCode) {
        // Callers then see a single store code for every transport or parsing failure of the
        // postman, whatever its cause.
        if (NXNetworkUtil.isNetworkError(toyErrorCode)
                || toyErrorCode == NXToyErrorCode.INVALID_SERVER_RESPONSE.getCode()) {
            return Constants.ErrorCode.ServerResponseInvalidError.getValue();
        }
        return toyErrorCode;
    }

    public static String base64EncodeStr(String text) {
        // NO_WRAP keeps the output on one line with no trailing newline, so it can sit inside a
        // JSON value.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Null when the text isn't base64.
     */
    @Nullable
    public static String base64DecodeStr(String base64) {
        try {
            // DEFAULT decoding also accepts line breaks in the input, and the bytes are read as
            // UTF-8 to match base64EncodeStr.
            return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Null when the text isn't a JSON object.
     */
    @Nullable
    public static JSONObject toJSONObject(@Nullable String json) {
        // Null and empty text return null without an attempt to parse.
        if (isNullOrEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
