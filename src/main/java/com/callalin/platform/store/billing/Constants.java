/*
 * Groups the store's error enums. ErrorCode holds the public store errors, each with an int value
 * and a message. InternalErrorCode holds delivery-tracking failures, each with a description and a
 * failure-reason format. Error.createError turns an ErrorCode into an Error by copying its value
 * and its message.
 */
package com.callalin.platform.store.billing;

/**
 * The store's error codes.
 */
public class Constants {

    /**
     * Values are banded by thousand: 10000s are general errors, 11000s billing state and
     * parameters, 12000s server response and retries, and 13000s vendor store errors.
     */
    public enum ErrorCode {
        UnknownError(10000, "Unknown error."),
        StoreUserSettingError(10001, "The store settings don't allow this request."),
        BillingIabNotInitializedError(11001, "Billing is not initialized."),
        BillingIabInProgressError(11002, "Billing is already in progress."),
        BillingParameterInvalidError(11003, "Invalid parameter."),
        BillingInvalidTransactionStateError(11004, "Invalid transaction state."),
        ServerResponseInvalidError(12001, "Invalid server response."),
        ExceedRetry(12002, "Exceeded the retry count."),
        BillingVendorPurchaseUserCancel(13001, "The user canceled the purchase."),
        BillingVendorServiceUnavailableError(13002, "The store service is unavailable."),
        BillingVendorUnavailableError(13003, "Billing is unavailable on this device."),
        BillingVendorItemUnavailableError(13004, "The product is unavailable."),
        BillingVendorDeveloperError(13005, "The store rejected the request (developer error)."),
        BillingVendorError(13006, "Store error."),
        BillingItemNotVendorConsumedError(13007, "The product is already owned and not consumed."),
        BillingVendorItemNotOwned(13008, "The product is not owned."),
        BillingVendorFeatureNotSupported(13009, "The store doesn't support this feature."),
        BillingVendorServiceDisconnected(13010, "The store service is disconnected."),
        BillingVendorServiceTimeout(13011, "The store service timed out."),
        BillingVendorPurchasePendingTransaction(13012, "The purchase is pending."),
        BillingVendorPurchaseUnhandledTransaction(13013, "The purchase is in an unhandled state.");

        /**
         * Maps a vendor's response code to a store error code.
         */
        @FunctionalInterface
        public interface ConvertVendorCodeToErrorCode {
            /**
             * Maps a vendor's numeric response code to one of these constants; as a functional
             * interface it can be supplied as a lambda.
             */
            ErrorCode convertCode(int vendorResponseCode);
        }

        /**
         * The numeric code games see, e.g. 13001 for a user cancel; Error.createError copies it as
         * the error's code.
         */
        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Errors of the delivery tracking. The failure reason is a format taking the stamp's tx_status.
     */
    public enum InternalErrorCode {
        CheckDeliveryForceStop(14001, "Delivery check stopped.", "Delivery check stopped at status %d."),
        InvalidDeliveryStatus(14002, "Invalid delivery status.", "Unexpected stamp status %d.");

        private final int code;
        private final String errorDescription;
        /**
         * A format with one %d, e.g. String.format(InvalidDeliveryStatus.getFailureReason(), 3)
         * gives "Unexpected stamp status 3.".
         */
        private final String failureReason;

        InternalErrorCode(int code, String errorDescription, String failureReason) {
            this.code = code;
            this.errorDescription = errorDescription;
            this.failureReason = failureReason;
        }

        public int getCode() {
            return code;
        }

        public String getErrorDescription() {
            return errorDescription;
        }

        public String getFailureReason() {
            return failureReason;
        }
    }
}
