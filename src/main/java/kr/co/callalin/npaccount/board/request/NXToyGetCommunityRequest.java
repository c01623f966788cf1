/*
 * Builds a POST to the community home path with the service client id, country code and community
 * id, and parses the answer as NXToyGetCommunityResult, the same result class
 * NXToyGetCommunityInfoRequest uses.
 */
package kr.co.callalin.npaccount.board.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyCommunityRequest;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;

/**
 * Asks for the community home of the country; communityId 0 asks for the country's default
 * community.
 */
public class NXToyGetCommunityRequest extends NXToyCommunityRequest {
    public NXToyGetCommunityRequest(String serviceClientId, String countryCode, long communityId) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/community/home");
        // A HashMap holds the three body fields, where the one-field requests use a singletonMap.
        Map<String, Object> body = new HashMap<>();
        body.put("serviceClientId", serviceClientId);
        body.put("countryCode", countryCode);
        body.put("communityId", communityId);
        super.setMessageBody(body);
        super.setResultClass(NXToyGetCommunityResult.class);
    }
}
