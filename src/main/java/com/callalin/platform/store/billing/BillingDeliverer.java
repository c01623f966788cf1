/*
 * Delivers a queue of transactions one at a time. run pops the head and starts a
 * BillingDeliveryTracker for its stamp id. The tracker's callback records the outcome and calls
 * run again, until the queue is empty or a failure stops the rest. The callback receives the
 * collected list once. Example: if A finishes, B is refunded and C finishes, the result is [A, C].
 * If A fails instead, B and C get the force-stop error and the result is [A, B, C].
 */
package com.callalin.platform.store.billing;

import androidx.annotation.NonNull;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.delivery.BillingDeliveryTracker;
import com.callalin.platform.store.billing.delivery.StampStatus;
import com.callalin.platform.store.internal.Utility;

import java.util.LinkedList;

/**
 * The BillingDeliverer tracks the delivery of each transaction in turn and collects the results.
 */
class BillingDeliverer {

	public interface Callback {
		void onResult(@NonNull LinkedList<Transaction> completedTransactions);
	}

	/**
	 * The caller's list is used directly and is emptied by pop and clear as delivery goes on.
	 */
	private final LinkedList<Transaction> deliveryTransactions;
	private Callback resultCallback;
	private final LinkedList<Transaction> resultTransactions;

	public BillingDeliverer(@NonNull LinkedList<Transaction> transactions, @NonNull Callback callback) {
		this.deliveryTransactions = transactions;
		this.resultTransactions = new LinkedList<>();
		this.resultCallback = callback;
	}

	/**
	 * Clears the callback before calling it, so the result is delivered at most once.
	 */
	private void dispatchResult() {
		Callback callback = resultCallback;
		resultCallback = null;

		if (callback != null) {
			callback.onResult(resultTransactions);
		}
	}

	private void run() {
		if (deliveryTransactions.isEmpty()) {
			dispatchResult();
			return;
		}

		final Transaction transaction = deliveryTransactions.pop();
		final String stampId = transaction.getStampId();

		// A missing stamp id fails this transaction without starting a tracker and moves on; this
		// recursion runs on the current thread.
		if (Utility.isNullOrEmpty(stampId)) {
			transaction.setError(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
			transaction.setState(Transaction.State.Failed);

			ToyLog.e("Parameter is invalid. stampId:" + stampId);

			resultTransactions.add(transaction);
			run();
			return;
		}

		final BillingDeliveryTracker tracker = new BillingDeliveryTracker(stampId,
				(StampStatus result, Error error) -> {
					switch (result) {
						case Finished:
							ToyLog.dd("finished transaction.");
							transaction.setState(Transaction.State.Finished);
							resultTransactions.add(transaction);
							run();
							break;

						// Refunded transactions are left out of the results, so a single refunded
						// transaction gives an empty list.
						case Refund:
							ToyLog.dd("refunded transaction.");
							run();
							break;

						default:
							ToyLog.dd("failed transaction.");

							// set error to this transaction.
							transaction.setError(error);
							if (null != error) {
								ToyLog.e("Failure during processing delivery."
										+ " code:" + error.getCode()
										+ ", message:" + error.getMessage()
										+ ", transaction:" + transaction);
							}
							transaction.setState(Transaction.State.Failed);
							resultTransactions.add(transaction);

							// dispatch all
							Constants.InternalErrorCode errorCode = Constants.InternalErrorCode.CheckDeliveryForceStop;
							error = Error.createError(errorCode.getCode(), errorCode.getErrorDescription(), "Tracker deactivated. please try again later.");

							// Every transaction still queued gets the force-stop error instead of
							// being tracked. The queue is emptied, so a later run would dispatch
							// at once.
							LinkedList<Transaction> untreatedTransactions = new LinkedList<>();
							for (Transaction t : deliveryTransactions) {
								t.setError(error);
								t.setState(Transaction.State.Failed);
								untreatedTransactions.add(t);
							}
							deliveryTransactions.clear();

							if (!untreatedTransactions.isEmpty()) {
								ToyLog.e("Failure during processing delivery(Tracker deactivated)."
										+ " code:" + error.getCode()
										+ ", message:" + error.getMessage()
										+ ", untreatedTransactions:" + untreatedTransactions);
							}

							resultTransactions.addAll(untreatedTransactions);

							// Dispatch result
							dispatchResult();
							break;
					}
				});

		tracker.start();
	}

	public void start() {
		run();
	}
}
