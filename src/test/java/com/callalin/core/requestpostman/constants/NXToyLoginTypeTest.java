/*
 * Checks NXToyLoginType's static helpers on fixed integer codes: conversion to the enum, the
 * main-provider test and the valid-login-type test. Known and unknown codes are covered for each.
 */
package com.callalin.core.requestpostman.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NXToyLoginTypeTest {
    @Test
    public void convertMapsCodesAndUnknownCodesToNotLogined() {
        assertEquals(NXToyLoginType.LoginTypeLine, NXToyLoginType.convertIntLoginTypeToEnumLoginType(9003));
        // Code 5 matches no type, so it converts to LoginTypeNotLogined instead of failing.
        assertEquals(NXToyLoginType.LoginTypeNotLogined, NXToyLoginType.convertIntLoginTypeToEnumLoginType(5));
    }

    @Test
    public void mainProviderExcludesOnlyNotLoginedDefaultGuestAndUnknown() {
        // 103 counts as a main provider, while 9999, 0 and the unmatched 12345 do not.
        assertTrue(NXToyLoginType.isMainProviderType(103));
        assertFalse(NXToyLoginType.isMainProviderType(9999));
        assertFalse(NXToyLoginType.isMainProviderType(0));
        assertFalse(NXToyLoginType.isMainProviderType(12345));
    }

    @Test
    public void validLoginTypesIncludeGuestAndDeprecatedNXNetButNotAmazon() {
        // 9999 and 8 are valid, while 9005 and the negative -1 are not.
        assertTrue(NXToyLoginType.isValidLoginType(9999));
        assertTrue(NXToyLoginType.isValidLoginType(8));
        assertFalse(NXToyLoginType.isValidLoginType(9005));
        assertFalse(NXToyLoginType.isValidLoginType(-1));
    }
}
