// Stand-in for the LINE SDK's API response (obfuscated name as NXPLine calls it).
package com.linecorp.linesdk;

/**
 * A response code, and the data on success or the error otherwise.
 */
public class e_2<T> {
    private final f_2 code;
    private final T data;
    private final LineApiError error;

    private e_2(f_2 code, T data, LineApiError error) {
        this.code = code;
        this.data = data;
        this.error = error;
    }

    public static <T> e_2<T> success(T data) {
        return new e_2<>(f_2.SUCCESS, data, null);
    }

    public static <T> e_2<T> error(f_2 code, String message) {
        return new e_2<>(code, null, new LineApiError(message));
    }

    /** Whether the call succeeded. */
    public boolean g() {
        return code == f_2.SUCCESS;
    }

    public f_2 d() {
        return code;
    }

    public LineApiError c() {
        return error;
    }

    public T e() {
        return data;
    }
}
