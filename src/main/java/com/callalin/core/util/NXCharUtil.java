/*
 * Decodes server text by replacing a fixed table of HTML entities and backslash escapes in one
 * left-to-right scan of the characters.
 */
package com.callalin.core.util;

public final class NXCharUtil {
    /**
     * Each row pairs an escaped form with its replacement; a backslash row matches the two
     * characters backslash and letter, not a control character.
     */
    private static final String[][] ENTITIES = {
            {"&lt;", "<"}, {"&gt;", ">"}, {"&quot;", "\""}, {"&#39;", "'"}, {"&apos;", "'"}, {"&nbsp;", " "},
            {"\\n", "\n"}, {"\\t", "\t"}, {"\\\"", "\""}, {"&amp;", "&"}
    };

    private NXCharUtil() {
    }

    /**
     * Undoes the HTML entities and backslash escapes that server texts carry.
     */
    public static char[] unescape(char[] text) {
        // Null gives an empty array rather than null.
        if (text == null) {
            return new char[0];
        }
        StringBuilder out = new StringBuilder(text.length);
        int i = 0;
        outer:
        while (i < text.length) {
            for (String[] entity : ENTITIES) {
                String escaped = entity[0];
                // The bounds check keeps the compared window inside the array near its end.
                if (i + escaped.length() <= text.length && new String(text, i, escaped.length()).equals(escaped)) {
                    out.append(entity[1]);
                    i += escaped.length();
                    // A match is consumed whole and its replacement never rescanned, so "&amp;lt;"
                    // gives "&lt;", not "<".
                    continue outer;
                }
            }
            // No entity starts here, so the character is copied as it is.
            out.append(text[i++]);
        }
        char[] result = new char[out.length()];
        out.getChars(0, out.length(), result, 0);
        return result;
    }
}
