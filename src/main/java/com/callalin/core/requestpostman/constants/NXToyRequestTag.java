package com.callalin.core.requestpostman.constants;

/**
 * Marks which API call a result answers; the value travels in NXToyResult.requestTag.
 */
public enum NXToyRequestTag {
    ShowCommunity(1),
    ConnectKakao(2);

    private final int value;

    NXToyRequestTag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
