package com.callalin.core.util.NXCrypto;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with PKCS#5 padding. The key is derived from the crypto type and the given salt, so the
 * same input always gives the same output.
 */
public class NXCrypto {

    public byte[] encrypt(byte[] plain, NXToyCryptoType type, long salt) {
        try {
            byte[] digest = sha256((type.name() + ":" + salt).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"),
                    new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
            return cipher.doFinal(plain);
        } catch (GeneralSecurityException e) {
            ToyLog.e("NXCrypto.encrypt failed: " + e);
            return new byte[0];
        }
    }

    /**
     * Upper-case hex of the text's SHA-256; null for null.
     */
    public static String sha256HexString(String text) {
        if (text == null) {
            return null;
        }
        try {
            return NXByteUtil.bytesToHexString(sha256(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            ToyLog.e("NXCrypto.sha256HexString failed: " + e);
            return null;
        }
    }

    private static byte[] sha256(byte[] data) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }
}
