/*
 * Builds a POST to the community batchNotice path, with the country code as the only body field
 * and an answer parsed as NXExistBatchNoticeResult. As an NXPCachePolicyInterface it tells the
 * request layer how long an answer may be kept and which answers are worth keeping.
 */
package kr.co.callalin.npaccount.board.request;

import com.callalin.core.requestpostman.cache.interfaces.NXPCachePolicyInterface;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.Collections;

import kr.co.callalin.npaccount.board.result.NXExistBatchNoticeResult;

/**
 * Asks whether a batch notice is posted for the country; a successful answer is kept for 60 s.
 */
public class NXToyExistBatchNoticeRequest extends NXToyCommunityRequest implements NXPCachePolicyInterface {
    public NXToyExistBatchNoticeRequest(String countryCode) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/community/batchNotice");
        super.setMessageBody(Collections.singletonMap("countryCode", countryCode));
        super.setResultClass(NXExistBatchNoticeResult.class);
    }

    @Override
    public int getCacheExpiryDate() {
        return 60;
    }

    @Override
    public boolean shouldSaveCache(NXToyResult result) {
        // Only a SUCCESS answer is cached, so an error is never replayed for the expiry period and
        // the next call asks the server again.
        return result.errorCode == NXToyErrorCode.SUCCESS.getCode();
    }
}
