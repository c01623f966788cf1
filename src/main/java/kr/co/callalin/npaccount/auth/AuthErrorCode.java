package kr.co.callalin.npaccount.auth;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;

/**
 * Auth server error codes that the account services handle.
 */
public enum AuthErrorCode {
    AuthBannedUser(NXToyErrorCode.AUTH_BANNED_USER.getCode()),
    NsrrsBlockIdentityVerification(NXToyErrorCode.NSRRS_BLOCK_IDENTITY_VERIFICATION.getCode());

    public final int value;

    AuthErrorCode(int value) {
        this.value = value;
    }
}
