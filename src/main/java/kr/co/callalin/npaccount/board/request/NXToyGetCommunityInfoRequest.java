package kr.co.callalin.npaccount.board.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;

/**
 * Asks for the community of a board or thread (type "board" or "thread"), its home holding that
 * board's threads or that thread.
 */
public class NXToyGetCommunityInfoRequest extends NXToyCommunityRequest {
    public NXToyGetCommunityInfoRequest(String type, String id, String countryCode, long communityId) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/community/info");
        Map<String, Object> body = new HashMap<>();
        body.put("type", type);
        body.put("id", id);
        body.put("countryCode", countryCode);
        body.put("communityId", communityId);
        super.setMessageBody(body);
        super.setResultClass(NXToyGetCommunityResult.class);
    }
}
