package com.callalin.platform.store.billing.delivery;

import android.os.Message;

import androidx.annotation.NonNull;

/**
 * Gets each polling result: an Error, or the successful result object.
 */
public interface PollingReceiver {
    void onReceiveEvent(@NonNull Message msg);
}
