package kr.co.callalin.android.sns;

import android.os.Bundle;

public interface NPAuthListener {
    /**
     * code is NXToyErrorCode.SUCCESS's on success; data holds the KEY_* values, or null.
     */
    void onResult(int code, String errorDetail, Bundle data);
}
