/*
 * Holds the store setup as static state shared by the whole process and drives initialization.
 * initialize checks the context and records the client id, package name, a new ticket and the
 * vendor's market type. It then calls enter, which asks the server for store settings, and on
 * success hands off to the vendor's IAB setup. The waiting InitializeCallback sits in a static
 * field, so only one initialization runs at a time. The two invoke helpers report it at most once
 * and clear it, after which initialize can run again.
 */
package com.callalin.platform.store;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.request.NXToyEnterRequest;
import com.callalin.platform.store.billing.result.NXToyEnterResult;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.internal.Validate;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

@SuppressWarnings("unused")
public class NexonStore {

	/**
	 * When the server step runs and succeeds, onUpdateStoreInfo is called before onInitialized.
	 */
	public interface InitializeCallback {
		/**
		 * Return initialize result
		 *
		 * @param error null if the initialization is successful
		 */
		void onInitialized(Error error);

		/**
		 * Update deliveryVersion which fetched from server
		 *
		 */
		void onUpdateStoreInfo(int deliveryVersion);
	}

	/**
	 * Immutable error passed to InitializeCallback; with code 5, message m and description d,
	 * toString gives {code:5, message:m, description:d}.
	 */
	public static class Error {
		public final int code;
		public final String message;
		public final String description;

		public Error(final int code, final String message, final String description) {
			this.code = code;
			this.message = message;
			this.description = description;
		}

		@NonNull
		@Override
		public String toString() {
			return "{code:" + code + ", message:" + message + ", description:" + description + "}";
		}
	}

	public static final String USER_TYPE = "toy";

	public static final String MARKET_TYPE_ONE_STORE = "one";

	public static final String MARKET_TYPE_SAMSUNG_STORE = "sgs";

	public static final String MARKET_TYPE_GOOGLE_STORE = "gps";

	/**
	 * Put in front of a UUID from Utility to build the ticket on each fresh initialize.
	 */
	private static final String TICKET_PREFIX = "ttc.ne1.";

	/**
	 * Guards the executor and the hand-off of initializeCallback; it is a different monitor from
	 * the class lock held by the synchronized static methods.
	 */
	private static final Object LOCK = new Object();

	private static volatile Executor executor = null;
	private static volatile String marketType;
	private static volatile String clientId;
	private static volatile String packageName;
	private static volatile String ticket;
	/**
	 * Set to 2 or 1 only when the enter request succeeds; otherwise it keeps its previous value,
	 * which is 0 at first.
	 */
	private static volatile int deliveryVersion;

	/**
	 * Held weakly so that keeping a debug activity here does not stop it from being collected.
	 */
	private static WeakReference<Activity> activityForDebug;

	private static Context applicationContext;

	/**
	 * Clears the context, market type, client id, package name and debug activity; ticket,
	 * delivery version, executor and initializeCallback keep their values.
	 */
	private static NXPFinalizer finalizer = new NXPFinalizer() {
		@Override
		public void finalize() {
			applicationContext = null;
			marketType = null;
			clientId = null;
			packageName = null;
			if(null != activityForDebug) {
				activityForDebug.clear();
				activityForDebug = null;
			}
		}
	};

	/**
	 * Non-null only while an initialize is pending; while it is set, a second initialize fails
	 * with the in-progress error, and enter uses it for onUpdateStoreInfo.
	 */
	private static InitializeCallback initializeCallback;

	/**
	 * Only delegates to the current vendor; the static values here are left as they are.
	 */
	public static void dispose() {
		VendorHolder.get().dispose();
	}

	private interface EnterResultCallback {
		void onResult(final Error error);
	}

	/**
	 * Server step of initialization. When the vendor reports no store type, the request is skipped
	 * and success is reported at once. A failed result becomes an Error with the server's code,
	 * text and detail. On success, delivery_v2 true gives version 2 and false gives 1. A non-empty
	 * public key is passed to Utility.setOneStoreLicenseKey before the callbacks run.
	 */
	private static void enter(String clientId, @NonNull final EnterResultCallback callback) {
		if (Utility.isNullOrEmpty(VendorHolder.get().getStoreType())) {
			callback.onResult(null);
			return;
		}

		NXToyEnterRequest request = new NXToyEnterRequest(clientId);
		NXToyRequestPostman.getInstance().postRequest(request, result -> {
			if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
				ToyLog.e("[initialize failed]:" + result.errorText + "(" + result.errorCode + ")");
				callback.onResult(new Error(result.errorCode, result.errorText
						, result.errorDetail));
			} else {
				ToyLog.dd("[initialize success]:" + result.errorText);

				NXToyEnterResult enterResult = (NXToyEnterResult) result;
				deliveryVersion = enterResult.delivery_v2 ? 2 : 1;

				if (Utility.isNotEmpty(enterResult.public_key_data)) {
					Utility.setOneStoreLicenseKey(enterResult.public_key_data);
				}

				if (initializeCallback != null) {
					initializeCallback.onUpdateStoreInfo(deliveryVersion);
				}
				callback.onResult(null);
			}
		});
	}

	@Nullable
	public static Activity getActivityForDebug() {
		if (activityForDebug == null) {
			return null;
		}
		return activityForDebug.get();
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}

	public static String getClientId() {
		return clientId;
	}

	public static int getDeliveryVersion() {
		return deliveryVersion;
	}

	/**
	 * Falls back to AsyncTask.THREAD_POOL_EXECUTOR on first use unless setExecutor already
	 * supplied one; the check and the set both run under LOCK.
	 */
	public static Executor getExecutor() {
		synchronized (LOCK) {
			if (null == executor) {
				executor = AsyncTask.THREAD_POOL_EXECUTOR;
			}
		}

		return executor;
	}

	public static String getMarketType() {
		return marketType;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static String getTicket() {
		return ticket;
	}

	/**
	 * @param clientId An application unique ID.
	 * @param context  An Android Context for initializing the SDK.
	 * @param callback Callback that handles the result of initialization in this thread.
	 */
	public synchronized static void initialize(@NonNull String clientId, Context context, @NonNull InitializeCallback callback) {
		// A ready vendor returns success right away, so later calls after a finished setup do not
		// redo any work.
		if (isInitialized()) {
			ToyLog.d("nexon-store has already been initialized.");
			callback.onInitialized(null);
			return;
		}

		// A stored callback means an earlier call is still waiting on enter or the vendor; the new
		// caller gets BillingIabInProgressError and the first call keeps its callback.
		if (initializeCallback != null) {
			Constants.ErrorCode errorCode = Constants.ErrorCode.BillingIabInProgressError;
			Error error = new Error(errorCode.getValue(), errorCode.getMessage(),
					"Already in the process of connecting to billing service.");
			ToyLog.e("in initialize, error:" + error);
			callback.onInitialized(error);
			return;
		}

		ToyLog.d("nexon-store initialize called initialized:" + isInitialized());
		ToyLog.d("nexon-store sdk version: [" + getSdkVersion() + "]");

		setClientId(clientId);

		Validate.notNull(context, "ApplicationContext");
		Validate.hasInternetPermissions(context);
		Validate.hasBillingPermission(context);
		// Stored before the asynchronous steps start, so the in-progress check above covers any
		// call that arrives in the meantime.
		initializeCallback = callback;

		applicationContext = context.getApplicationContext();
		// Each initialize that gets this far makes a new ticket and replaces any earlier one.
		setTicket(TICKET_PREFIX + Utility.getUUID());

		packageName = context.getPackageName();

		VendorInterface vendor = VendorHolder.get();
		// The same vendor store type also decides, inside enter, whether the server request is
		// sent.
		marketType = vendor.getStoreType();
		// IAB setup starts only after the server step succeeds; a failure in either step ends the
		// attempt through invokeFailedIabInitResult.
		enter(clientId, error -> {
			if (null != error) {
				invokeFailedIabInitResult(error);
			} else {
				vendor.initializeIAB(context, clientId, new VendorInterface.IABInitCallback() {
					@Override
					public void onFailedToRequest(final int failCode, final String failText, final String failDetail) {
						Error error = new Error(failCode, failText, failDetail);
						ToyLog.e("in onFailedToRequest, error:" + error);
						invokeFailedIabInitResult(error);
					}

					@Override
					public void onSuccess() {
						invokeSuccessIabInitResult();
					}
				});
			}
		});
	}

	/**
	 * Reports and clears the pending callback under LOCK; if it is already null, the result is
	 * dropped, so a second report for the same attempt has no effect.
	 */
	private static void invokeFailedIabInitResult(Error error) {
		synchronized (LOCK) {
			if (initializeCallback != null) {
				initializeCallback.onInitialized(error);
				initializeCallback = null;
			}
		}
	}

	/**
	 * Success side of invokeFailedIabInitResult, with the same report-once rule.
	 */
	private static void invokeSuccessIabInitResult() {
		synchronized (LOCK) {
			if (initializeCallback != null) {
				initializeCallback.onInitialized(null);
				initializeCallback = null;
			}
		}
	}

	/**
	 * Readiness comes only from the vendor's own state; none of the static fields here are
	 * consulted.
	 */
	public static synchronized boolean isInitialized() {
		return VendorHolder.get().isReadyVendor();
	}

	/**
	 * You should not use it in the actual application API.
	 *
	 * @param activity target activity for debug
	 */
	public static void setActivityForDebug(@Nullable Activity activity) {
		// Any earlier reference is cleared first, so passing null simply removes it.
		if (null != activityForDebug) {
			activityForDebug.clear();
			activityForDebug = null;
		}

		if (activity != null) {
			activityForDebug = new WeakReference<>(activity);
		}
	}

	public static void setClientId(String clientId) {
		NexonStore.clientId = clientId;
	}

	/**
	 * Rejects null through Validate and replaces whatever getExecutor would return, including the
	 * fallback it picks lazily.
	 */
	public static void setExecutor(Executor executor) {
		Validate.notNull(executor, "executor");
		synchronized (LOCK) {
			NexonStore.executor = executor;
		}
	}

	public static void setTicket(String ticket) {
		NexonStore.ticket = ticket;
	}

	public static String getSdkVersion() {
		return "1.4.13";
	}
}
