package com.callalin.platform.store.billing.delivery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Error;

/**
 * This class handles the polling.
 */
public class PollingHandler extends Handler {

    /**
     * Only this what value is handled. Results go to the receiver with a different what value.
     */
    public static final int MSG_REQUEST = 2023001;

    private long pollingFrequencyTimeMs;
    /**
     * Set only when a positive retry count is given. With 0, polling has no limit.
     */
    private boolean isRetryTask;
    private int pollingRetryCount;
    private ReceiverHandler receiverHandler;
    private PollingRequestFetcher requestFetcher;

    /**
     * This field is kept only so that stop() can release the task.
     */
    private Runnable executeWorkTask;

    /**
     * PollingHandler constructor.
     *
     * @param looper Looper to use for this handler.
     * @param requestFetcher Fetcher which builds polling request
     * @param receiverHandler Receiver for the polling result
     */
    public PollingHandler(Looper looper, @NonNull final PollingRequestFetcher requestFetcher, @NonNull final ReceiverHandler receiverHandler) {
        // A retry count of 0 means polling is not limited.
        this(looper, requestFetcher, receiverHandler, 3L, 0);
    }

    /**
     * pollingMsg is the copy to send next. It is sent after each response, so requests never
     * overlap.
     */
    private Runnable createPollingTask(NXToyRequest request, Message pollingMsg) {

        return () -> NXToyRequestPostman.getInstance().postRequest(request, 30000, 0, (NXToyResult result) -> {

            // This is null after stop(). The response is then dropped, but the next message is
            // still scheduled.
            if (receiverHandler != null) {

                // call back a result of polling through the receiver
                Message msg = Message.obtain();
                msg.what = 2023100;
                // A non-success code is wrapped in an Error, and a success passes the raw result.
                // The receiver tells them apart by the object's type.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    msg.obj = Error.createError(result.errorCode, result.errorText, result.errorDetail);
                } else {
                    msg.obj = result;
                }
                receiverHandler.sendMessage(msg);

            }

            // next task is scheduled.
            sendMessageDelayed(pollingMsg, pollingFrequencyTimeMs);
        });
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_REQUEST:

                // With N retries, N requests are sent. The (N+1)th message reports ExceedRetry and
                // returns without rescheduling, which ends the loop.
                if (isRetryTask) {
                    // check polling retry.
                    if (pollingRetryCount == 0) {
                        // exceed retry count
                        Message exceedRetryMsg = Message.obtain();
                        exceedRetryMsg.what = 2023100;
                        exceedRetryMsg.obj = Error.createError(Constants.ErrorCode.ExceedRetry);
                        receiverHandler.sendMessage(exceedRetryMsg);
                        return;
                    }
                    --pollingRetryCount;
                }

                // 1. fetch the request from request fetcher
                NXToyRequest request = requestFetcher.fetch();

                // 2. clone msg for next delivery polling
                Message nextMsg = Message.obtain();
                // The handled message is recycled by the Looper once handleMessage returns, so a
                // fresh copy is needed for rescheduling.
                nextMsg.copyFrom(msg);

                // 3. execute a delivery polling task
                executeWorkTask = createPollingTask(request, nextMsg);
                // The task runs on this handler's thread, right away.
                executeWorkTask.run();

                break;
        }
    }

    /**
     * Stops the polling tasks.<br/>
     * If this method is called, PollingHandler can not be resumed.
     */
    public void stop() {

        // release references
        this.receiverHandler = null;
        // Clearing receiverHandler is what stops results from being delivered. Messages already
        // queued still run until the looper quits.
        this.executeWorkTask = null;
    }

    /**
     * PollingHandler constructor.
     *
     * @param looper Looper to use for this handler.
     * @param requestFetcher Fetcher which builds polling request.
     * @param receiverHandler Receiver for the polling result.
     * @param pollingFrequencyTimeSeconds Polling frequency.
     * @param pollingRetryCount If 0, It has unlimited retry. Otherwise, It is limited polling count.
     */
    public PollingHandler(Looper looper, @NonNull final PollingRequestFetcher requestFetcher, @NonNull final ReceiverHandler receiverHandler, long pollingFrequencyTimeSeconds, int pollingRetryCount) {
        super(looper);

        this.requestFetcher = requestFetcher;
        this.receiverHandler = receiverHandler;
        // Seconds are converted to milliseconds; for example, 2 becomes 2000.
        this.pollingFrequencyTimeMs = pollingFrequencyTimeSeconds * 1000L;
        this.pollingRetryCount = pollingRetryCount;
        // A zero or negative count both mean polling is not limited.
        this.isRetryTask = pollingRetryCount > 0 ;
    }
}
