// Stand-in for the LINE SDK's API response.
package com.linecorp.linesdk;

/**
 * A response code, and the data on success or the error otherwise.
 */
public class LineApiResponse<T> {
    private final LineApiResponseCode code;
    private final T data;
    private final LineApiError error;

    private LineApiResponse(LineApiResponseCode code, T data, LineApiError error) {
        this.code = code;
        this.data = data;
        this.error = error;
    }

    public static <T> LineApiResponse<T> success(T data) {
        return new LineApiResponse<>(LineApiResponseCode.SUCCESS, data, null);
    }

    public static <T> LineApiResponse<T> error(LineApiResponseCode code, String message) {
        return new LineApiResponse<>(code, null, new LineApiError(message));
    }

    /** Whether the call succeeded. */
    public boolean isSuccess() {
        return code == LineApiResponseCode.SUCCESS;
    }

    public LineApiResponseCode getResponseCode() {
        return code;
    }

    public LineApiError getErrorData() {
        return error;
    }

    public T getResponseData() {
        return data;
    }
}
