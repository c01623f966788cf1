/*
 * Null-tolerant string checks plus two conversions: masking an email's local part and splitting a
 * URL query into decoded name-value pairs.
 */
package com.callalin.core.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class NXStringUtil {
    private NXStringUtil() {
    }

    public static boolean isNull(String text) {
        return text == null;
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isNullOrEmpty(text);
    }

    /**
     * Blank means only whitespace or control characters, since trim removes every character up to
     * U+0020; "  " is blank, "" too.
     */
    public static boolean isNullOrBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotBlank(String text) {
        return !isNullOrBlank(text);
    }

    public static String getOrEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * Keeps the first two characters of the local part and masks the rest: "abcdef@x.com" gives
     * "ab****@x.com". Text without '@' is returned as it is.
     */
    public static String getMaskedEmail(String email) {
        if (email == null || email.indexOf('@') < 0) {
            return email;
        }
        // indexOf finds the first '@', so any later '@' stays in the unmasked domain part.
        int at = email.indexOf('@');
        int shown = Math.min(2, at);
        StringBuilder masked = new StringBuilder(email.substring(0, shown));
        for (int i = shown; i < at; i++) {
            masked.append('*');
        }
        return masked.append(email.substring(at)).toString();
    }

    /**
     * "a=1&b=x%20y" gives {a=1, b=x y}; a name without '=' maps to "".
     */
    public static Map<String, String> parseQueryString(String query) {
        Map<String, String> values = new HashMap<>();
        if (isNullOrEmpty(query)) {
            return values;
        }
        // split drops trailing empty pieces and the check below skips inner ones, so "a=1&&b"
        // gives {a=1, b=""}.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            // Only the first '=' splits the pair, so "k=a=b" maps k to "a=b".
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            // Names and values are percent-decoded separately; a repeated name keeps its last
            // value.
            values.put(Uri.decode(name), Uri.decode(value));
        }
        return values;
    }
}
