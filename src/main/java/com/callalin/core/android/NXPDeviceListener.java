package com.callalin.core.android;

/**
 * The answer of NXPDeviceUtil.processGetAppSetId.
 */
public interface NXPDeviceListener {
    void onFailureGetAppSetId(int code, String message);

    void onSuccessGetAppSetId(int scope, String id);
}
