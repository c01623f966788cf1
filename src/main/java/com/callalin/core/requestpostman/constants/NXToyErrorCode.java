package com.callalin.core.requestpostman.constants;

/**
 * The SDK's error codes. SUCCESS is 0; server answers keep their own codes, and these name the
 * ones the SDK produces or handles.
 */
public enum NXToyErrorCode {
    SUCCESS(0),

    // Request postman
    NETWORK_ERROR(2001),
    NETWORK_TIMEOUT(2002),
    INVALID_SERVER_RESPONSE(2003),

    // Toy server
    TOYSERVER_AUTH_NOT_VALID(2101),

    // LINE
    LINE_LOGIN_FAILED(90210),
    LINE_LOGIN_USER_CANCELED(90211),
    LINE_NETWORK_ERROR(90212),
    LINE_GET_TOKEN_FAILED(90213),
    LINE_GET_PROFILE_FAILED(90214),
    LINE_NOT_CONNECTED(90215),
    LINE_UNKNOWN_ERROR(90219),

    // Kakao
    KAKAO_NOT_CONNECTED(90301),
    KAKAO_LOGOUT_FAILED(90302),
    KAKAO_NOT_FOUND_INVITABLE_FRIEND(90303),

    // Trusted device and ban (TrustedDeviceError keeps 5001 and 9301 to 9304)
    AUTH_BANNED_USER(2141),
    NSRRS_BLOCK_IDENTITY_VERIFICATION(2142),

    // Community; small server codes are added to COMMUNITY_NOT_AVAILABLE
    COMMUNITY_NOT_AVAILABLE(53000),
    COMMUNITY_MAINTENANCE(53200),
    COMMUNITY_REGION_CHANGE_FAIL(53201),

    // Boara
    BOARA_INVALID_PARAMETER(54001),
    BOARA_INVALID_AUTHORIZATION(54002),
    BOARA_FAILED(54003),
    BOARA_NOT_FOUND_RECORD(54004),
    BOARA_NOT_FOUND_SENDER(54005),
    BOARA_UNKNOWN(54099);

    private final int code;

    NXToyErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
