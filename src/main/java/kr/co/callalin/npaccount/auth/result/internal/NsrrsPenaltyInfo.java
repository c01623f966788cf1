package kr.co.callalin.npaccount.auth.result.internal;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A block that identity verification lifts: the token the verification page takes.
 */
public class NsrrsPenaltyInfo extends NXClassInfo {
    public String releaseToken;
}
