package com.callalin.core.requestpostman.constants;

/**
 * Selects the key that NXCrypto uses.
 */
public enum NXToyCryptoType {
    COMMON
}
