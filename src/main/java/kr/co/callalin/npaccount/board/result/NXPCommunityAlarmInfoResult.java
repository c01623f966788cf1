package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The Boara answer: how many records are new for the community's sender.
 */
public class NXPCommunityAlarmInfoResult extends NXToyResult {
    public static class AlarmInfo {
        public int newRecordNum;
    }

    public AlarmInfo result;

    public NXPCommunityAlarmInfoResult() {
    }

    public NXPCommunityAlarmInfoResult(int errorCode, String errorText, String errorDetail) {
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorDetail = errorDetail;
    }
}
