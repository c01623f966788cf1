package kr.co.callalin.npaccount.auth.result.internal;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The auth server's sign-in answer; a blocked user's carries result.nsrrsPenaltyInfo.
 */
public class ToyLoginResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public NsrrsPenaltyInfo nsrrsPenaltyInfo = new NsrrsPenaltyInfo();
    }
}
