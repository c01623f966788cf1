/*
 * Maps each trusted-device failure to a numeric code and a user-facing message. The message comes
 * either from a string resource looked up through a reader or from a fixed literal text.
 */
package kr.co.callalin.npaccount.security.device.internal;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.callalin.core.locale.NXPStringResourceReader;
import com.callalin.npaccount.R;

public enum TrustedDeviceError {
    NEED_TO_LOGIN(
            5001,
            R.string.npres_trusted_device_need_to_login),

    CAN_NOT_REGISTER_ANYMORE(
            9301,
            R.string.npres_trusted_device_can_not_register_anymore),

    GUEST_UNSUPPORTED(
            9302,
            R.string.npres_trusted_device_does_not_support_guest_account),

    URL_ENCODING_FAILED(
            9303,
            "Failed to URL encoding"),

    INTERNAL_ERROR(
            9304,
            "Internal Error");

    public final int code;
    @StringRes
    private final int messageResourceId;
    private final String message;

    TrustedDeviceError(int code, @StringRes int messageResourceId) {
        this.code = code;
        this.messageResourceId = messageResourceId;
        message = "";
    }

    TrustedDeviceError(int code, @NonNull String message) {
        this.code = code;
        this.messageResourceId = -1;
        this.message = message;
    }

    @NonNull
    public String getMessage(@NonNull NXPStringResourceReader reader) {
        // -1 marks constants built with the literal-text constructor. Resource-backed constants
        // leave message empty, so they always go through the reader. For example,
        // URL_ENCODING_FAILED returns its literal, while NEED_TO_LOGIN calls reader.getString.
        if (messageResourceId == -1) {
            return message;
        }

        return reader.getString(messageResourceId);
    }
}
