package com.callalin.core.session;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

/**
 * A signed-in user as the toy server knows it: user id (numeric), np token, login type, user
 * master key and Nexon serial number.
 */
public class NXToySession {
    private final String userId;
    private final String npToken;
    private final int type;
    private final String umKey;
    private final long nexonSn;

    public NXToySession(String userId, String npToken, int type, String umKey, long nexonSn) {
        this.userId = userId;
        this.npToken = npToken;
        this.type = type;
        this.umKey = umKey;
        this.nexonSn = nexonSn;
    }

    public String getUserId() {
        return userId;
    }

    public String getNptoken() {
        return npToken;
    }

    public int getType() {
        return type;
    }

    public String getUMKey() {
        return umKey;
    }

    public long getNexonSn() {
        return nexonSn;
    }

    /**
     * Signed in: it has a token and a login type.
     */
    public boolean isValid() {
        return npToken != null && !npToken.isEmpty() && type != NXToyLoginType.LoginTypeNotLogined.getValue();
    }
}
