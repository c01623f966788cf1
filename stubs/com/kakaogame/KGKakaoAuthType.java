package com.kakaogame;

/**
 * Stand-in for the Kakao Game SDK's login kinds; only the one the callers use.
 */
public enum KGKakaoAuthType {
    KakaoAllType
}
