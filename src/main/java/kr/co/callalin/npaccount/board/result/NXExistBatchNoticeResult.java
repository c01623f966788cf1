package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Whether a batch notice is posted for the country.
 */
public class NXExistBatchNoticeResult extends NXToyResult {
    public boolean exist;
}
