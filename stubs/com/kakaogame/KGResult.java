// Stand-in for the Kakao Game SDK, which no registry serves; the class comment below says what this part does.
package com.kakaogame;

/**
 * Stand-in for the Kakao Game SDK's call result: success, or a code with a description; a
 * successful call hands over its content.
 */
public final class KGResult<T> {
    public static final int SUCCESS = 200;
    public static final int USER_CANCELED = 9001;
    static final int NOT_LOGGED_IN = 401;
    static final int NOT_FOUND = 404;
    static final int EXCEEDED = 429;

    private final int code;
    private final String description;
    private final T content;

    private KGResult(int code, String description, T content) {
        this.code = code;
        this.description = description;
        this.content = content;
    }

    static <T> KGResult<T> success(T content) {
        return new KGResult<>(SUCCESS, "", content);
    }

    static <T> KGResult<T> error(int code, String description) {
        return new KGResult<>(code, description, null);
    }

    /**
     * What every call that needs a session answers while no player is logged in.
     */
    static <T> KGResult<T> notLoggedIn() {
        return error(NOT_LOGGED_IN, "Not logged in.");
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public T getContent() {
        return content;
    }
}
