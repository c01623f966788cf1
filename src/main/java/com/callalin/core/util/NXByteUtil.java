/*
 * Turns byte arrays into hex text, as NXCrypto does for SHA-256 digests.
 */
package com.callalin.core.util;

public final class NXByteUtil {
    private NXByteUtil() {
    }

    /**
     * Upper-case hex, two digits a byte.
     */
    public static String bytesToHexString(byte[] bytes) {
        // bytes must not be null; the builder is sized for two characters a byte.
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // %02X prints a byte as its unsigned value, so -1 gives FF and 10 gives 0A.
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }
}
