package com.callalin.platform.store.billing.delivery;

import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.android.NXPProcessLifecycleCallbackManager;
import com.callalin.core.android.NXPProcessLifecycleObserver;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.Constants.InternalErrorCode;
import com.callalin.platform.store.billing.Error;
import com.callalin.platform.store.billing.request.NXPToyStampStatusRequest;
import com.callalin.platform.store.billing.result.NXPToyStampStatusResult;

/**
 * This class tracks the given purchased stamp's current delivery operation.<br/>
 * This class calls back with the delivery operation's current status.
 */
public class BillingDeliveryTracker implements PollingReceiver, PollingRequestFetcher, NXPProcessLifecycleObserver {

    /**
     * This interface has call back on final delivery status.
     */
    public interface Callback {
        /**
         * This method calls back on final delivery status.
         *
         * @param status Delivery status
         * @param error In case of {@link StampStatus#Unknown}, It can be occurred internal error.<br/>
         *              So it indicates internal error information.
         */
        void onResult(StampStatus status, @Nullable Error error);
    }
    // Background thread for the delivery tracker polling task.
    private HandlerThread pollingThread;
    // Polling handler issues the purchased stamp query.
    private PollingHandler pollingHandler;
    // Receive handler receives result of purchased stamp delivery.
    private final ReceiverHandler receiverHandler;
    // Internal callback implementation
    private Callback resultCallback;
    private final String stampId;

    /**
     * Constructs BillingDeliveryTracker object
     *
     * @param stampId Purchased stamp id
     * @param callback Delivery status callback
     */
    public BillingDeliveryTracker(@NonNull String stampId, @NonNull final Callback callback) {

        // stampId is sent in every poll; it is fixed for the life of this tracker.
        this.stampId = stampId;
        this.resultCallback = callback;

        // The receiver handler is built with this tracker as its PollingReceiver, and is reused by
        // each PollingHandler that start() creates.
        receiverHandler = new ReceiverHandler(this);
    }

    /**
     * Ends tracking and reports once. Polling stops before the callback runs, so no later result
     * can arrive while the caller handles this one.
     */
    private void dispatchResult(StampStatus status, @Nullable Error error) {

        stop();

        ToyLog.dd("[stamp delivery] dispatch result...");
        // The callback is cleared before it is called, so a second dispatch (for example onPause
        // after Finished) reports nothing.
        Callback callback = this.resultCallback;
        this.resultCallback = null;
        if (callback != null) {
            callback.onResult(status, error);
        }
    }

    private void stop() {

        ToyLog.dd("[stamp delivery] stop tracking...");

        // remove process lifecycle observer
        NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(this);
        // Each field is cleared before its quit or stop call, so calling stop() again does
        // nothing.
        if (pollingThread != null) {
            HandlerThread thread = pollingThread;
            pollingThread = null;
            thread.quit();
        }
        if (pollingHandler != null) {
            PollingHandler handler = pollingHandler;
            pollingHandler = null;
            // This drops the polling handler's receiver reference, so a response still in flight
            // is not delivered after tracking ends.
            handler.stop();
        }
    }

    /**
     * A new request is built for every poll, so the ticket header is read again each time.
     */
    @NonNull
    @Override
    public NXToyRequest fetch() {
        // build the delivery status request
        return new NXPToyStampStatusRequest(stampId);
    }

    @Override
    public void onPause() {

        ToyLog.dd("[stamp delivery] onPause...");

        // Going to background always ends tracking with Unknown; onResume does not restart it.
        InternalErrorCode internalErrorCode = InternalErrorCode.CheckDeliveryForceStop;
        // If app goes to background state while delivery track operation running, give up the operation.
        Error error = Error.createError(internalErrorCode.getCode(), internalErrorCode.getErrorDescription(), "Did enter background.");

        dispatchResult(StampStatus.Unknown, error);
    }

    @Override
    public void onReceiveEvent(@NonNull Message msg) {

        // Error objects are request failures, or the exceeded-retry error after the last poll.
        // Both end tracking.
        if (msg.obj instanceof Error) {
            // internal error by error object
            Error error = (Error) msg.obj;

            dispatchResult(StampStatus.Unknown, error);
            return;
        }
        // Anything else is logged and ignored. Tracking goes on and the next poll is still
        // scheduled.
        if (!(msg.obj instanceof NXPToyStampStatusResult)) {
            // This case can not be happened.
            ToyLog.e("msg.obj is not instanceof NXPToyStampStatusResult");
            return;
        }

        // NXPToyStampStatusResult received
        NXPToyStampStatusResult result = (NXPToyStampStatusResult) msg.obj;

        int tx_status = result.tx_status;
        // A tx_status with no matching enum value becomes Unknown and falls to the default branch.
        StampStatus delivery_status = StampStatus.convertIntToStatus(tx_status);
        switch (delivery_status) {
            // These do not dispatch. The polling handler has already scheduled the next request.
            case Verified:
            case DeliveryFailed:
                // lookup again
                ToyLog.dd("[stamp delivery] continue...");
                break;

            case Finished:
                // This case is purchased stamp delivery completely.
                ToyLog.dd("[stamp delivery] finished...");
                dispatchResult(delivery_status, null);
                break;

            // This covers Unknown, Issued and every refund or reject state. The callback gets that
            // status plus an InvalidDeliveryStatus error whose reason includes the raw tx_status.
            default:
                // any other tx_status is not expected while tracking delivery.
                InternalErrorCode internalErrorCode = InternalErrorCode.InvalidDeliveryStatus;
                Error error = Error.createError(internalErrorCode.getCode(), internalErrorCode.getErrorDescription(),
                        String.format(internalErrorCode.getFailureReason(), tx_status));
                dispatchResult(delivery_status, error);
                break;
        }
    }

    @Override
    public void onResume() {

        ToyLog.dd("[stamp delivery] onResume...");
    }

    /**
     * Start tracking delivery of the purchased stamp.
     */
    public void start() {

        ToyLog.dd("[stamp delivery] start tracking...");

        // add process lifecycle observer
        NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(this);

        // The thread's looper must exist before the PollingHandler is built, so the thread is
        // started first.
        pollingThread = new HandlerThread("Delivery Polling Thread", Process.THREAD_PRIORITY_URGENT_DISPLAY);
        pollingThread.start();

        // poll every 2 seconds, at most 5 times
        pollingHandler = new PollingHandler(
                pollingThread.getLooper(),
                this,
                receiverHandler,
                2L,
                5);
        Message msg = Message.obtain();
        msg.what = PollingHandler.MSG_REQUEST;
        // The first request goes out 2000 ms after start. Each later one goes out 2 s after the
        // previous response arrives. The sixth MSG_REQUEST reports ExceedRetry instead of polling.
        pollingHandler.sendMessageDelayed(msg, 2000L);

    }
}
