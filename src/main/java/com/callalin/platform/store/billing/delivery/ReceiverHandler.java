package com.callalin.platform.store.billing.delivery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * Hands the polling results (what 2023100) to its receiver on the main thread.
 */
public class ReceiverHandler extends Handler {
    private final PollingReceiver receiver;

    public ReceiverHandler(@NonNull PollingReceiver receiver) {
        super(Looper.getMainLooper());
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        if (msg.what == 2023100) {
            receiver.onReceiveEvent(msg);
        }
    }
}
