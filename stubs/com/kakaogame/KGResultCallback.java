// Stand-in for the Kakao Game SDK, which no registry serves; the class comment below says what this part does.
package com.kakaogame;

/**
 * Stand-in for the Kakao Game SDK's result callback: every call of the stand-in answers through it.
 */
public interface KGResultCallback<T> {
    void onResult(KGResult<T> result);
}
