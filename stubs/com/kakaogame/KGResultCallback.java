package com.kakaogame;

/**
 * Stand-in for the Kakao Game SDK's result callback: every call of the stand-in answers through it.
 */
public interface KGResultCallback<T> {
    void onResult(KGResult<T> result);
}
