/*
 * Result object for the connect request. Every constructor ends in the three-argument one, so each
 * instance carries the same request tag, and omitted values default to the SUCCESS code and empty
 * strings.
 */
package kr.co.callalin.npaccount.sns.result;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPKakaoConnectionResult extends NXToyResult {

    public NXPKakaoConnectionResult()
    {
        this(NXToyErrorCode.SUCCESS.getCode(), "", "");
    }

    public NXPKakaoConnectionResult(int code, String message)
    {
        this(code, message, "");
    }

    public NXPKakaoConnectionResult(int code, String message, String detailMessage)
    {
        // The request tag is fixed here, so callers choose only the code and the messages.
        super(code, message, detailMessage, NXToyRequestTag.ConnectKakao.getValue());
    }

    /**
     * Created along with the result, so callers can fill its fields without a null check unless
     * they replace it.
     */
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo
    {
        public long npsn;
        public String guid;
        public String playerId;
        public String memberKey;
        public String accessToken;
    }
}
