/*
 * Runs one transaction through a chain of OrderState objects. process picks the first state from
 * the transaction's state, and the current state is handed this order. Through the order,
 * setOrderState moves to the next state and completeState ends the run. Every state switch is
 * posted to the UI thread. There, the previous state's didProcess hook runs before the next
 * state's willProcess hook, so Processor sees each step. completeState gives the transaction to
 * the callback passed to process and drops that callback, so the result is reported at most once.
 */
package com.callalin.platform.store.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;

/**
 * Create a new transaction thru purchase and state pattern.
 * Defines a processing logic for each state.
 */
class BillingOrder extends Order {

	/**
	 * Shared by all orders: the first order gets 1111, the next 1112, and so on; each number goes
	 * to the base Order and appears in the log lines here.
	 */
	private static Integer g_serialNumberCounter = 1111;
	private OrderState currentState;
	private ProcessCallback processCallback;

	BillingOrder(Transaction transaction) {
		super(transaction, generateSerialNumber());
	}

	/**
	 * removeState is true for an OrderCompleteState; then only the log line is written and
	 * Processor is not told.
	 */
	private void didProcess(Boolean removeState) {
		if (currentState == null) {
			return;
		}
		ToyLog.dd("[Billing#" + loggerSerialNumber + "] " + currentState.stateName + " did process.");

		if (!removeState) {
			Processor.didProcess(currentState.getState(), transaction);
		}
	}

	/**
	 * Same rule as didProcess: a complete state is logged but not passed to Processor.
	 */
	private void willProcess(Boolean removeState) {
		if (currentState == null) {
			return;
		}
		ToyLog.dd("[Billing#" + loggerSerialNumber + "] " + currentState.stateName + " will process.");
		ToyLog.dd(transaction.toString());

		if (!removeState) {
			Processor.willProcess(currentState.getState(), transaction);
		}
	}

	private static Integer generateSerialNumber() {
		Integer retVal = g_serialNumberCounter;
		g_serialNumberCounter++;
		return retVal;
	}

	@Override
	void completeState() {
		ProcessCallback callback = processCallback;
		processCallback = null;

		// With no callback, nothing is reported and the current state is kept, so a null callback
		// given to process makes completion do nothing.
		if (callback == null) {
			return;
		}

		if (currentState != null) {
			didProcess(currentState instanceof OrderCompleteState);
		}
		currentState = null;
		ToyLog.dd("--------------------------------------------------");
		ToyLog.dd("[Billing#" + loggerSerialNumber + "] Order Completed.");
		callback.onCompleted(transaction);
	}

	private void processOrderState(@NonNull OrderState orderState) {
		ToyLog.dd("--------------------------------------------------");
		currentState = orderState;
		willProcess(currentState instanceof OrderCompleteState);
		currentState.process(this);
	}

	@Override
	void process(@Nullable ProcessCallback completedCallback) {
		ToyLog.dd("==================================");
		processCallback = completedCallback;

		// Example: a transaction built by Billing.finish arrives as Verified and starts at
		// OrderFinishState. A vendor-purchased subscription goes to the link state rather than the
		// purchase state.
		switch (transaction.getState()) {
			case Initialized:
				setOrderState(new OrderVendorCheckState());
				break;
			case RecoverInitialized:
				setOrderState(new OrderRecoverVendorCheckState());
				break;
			case SimulateInitialized:
				setOrderState(new OrderSimulateVendorCheckState());
				break;
			case VendorPurchased:
				if (transaction.getProductType() == Transaction.Type.Subscription) {
					setOrderState(new OrderSubscriptionLinkState());
				} else {
					setOrderState(new OrderPurchaseState());
				}
				break;
			case Purchased:
				setOrderState(new OrderVendorConsumeState());
				break;
			case Verified:
				setOrderState(new OrderFinishState());
				break;
			default:
				ToyLog.e("In process, transaction state not matched. state:" + transaction.getState());
				transaction.setError(Error.createError(Constants.ErrorCode.BillingInvalidTransactionStateError));
				setOrderState(new OrderFailState());
				break;
		}
	}

	/**
	 * Posting to the UI thread means the new state starts later, outside the caller's stack. On
	 * the first switch there is no earlier state to close, so only willProcess runs.
	 */
	@Override
	void setOrderState(@NonNull OrderState orderState) {
		// Process in UI thread
		NXActivityUtil.runOnUiThread(() -> {
			if (currentState == null) {
				processOrderState(orderState);
				return;
			}

			didProcess(false);
			processOrderState(orderState);
		});
	}
}
