package kr.co.callalin.toy.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Gets the result of an SDK call, success or failure.
 */
public interface NPListener {
    void onResult(NXToyResult result);
}
