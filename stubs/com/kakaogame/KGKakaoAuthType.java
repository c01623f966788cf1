// Stand-in for the Kakao Game SDK, which no registry serves; the class comment below says what this part does.
package com.kakaogame;

/**
 * Stand-in for the Kakao Game SDK's login kinds; only the one the callers use.
 */
public enum KGKakaoAuthType {
    KakaoAllType
}
