/*
 * Builds a POST to the Boara server's newRecordNum path, with an answer parsed as
 * NXPCommunityAlarmInfoResult. The base URL comes from the app config's Boara server, not from a
 * shared community base. All setup happens in the constructor, so the request is complete once it
 * is built.
 */
package kr.co.callalin.npaccount.board.request;

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;

import java.util.Collections;

import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult;

/**
 * Asks the Boara server how many records are new for the sender, authorized by the session's np
 * token.
 */
public class NXToyBoaraGetNewRecordNumRequest extends NXToyRequest {
    public NXToyBoaraGetNewRecordNumRequest(String senderId) {
        super.setBaseURL(NXPApplicationConfigManager.getInstance().getServerURL(ServerType.Boara));
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/boara/newRecordNum");
        // Without a valid session the request has no Authorization header, but the body still
        // carries the sender id.
        NXToySession session = NXToySessionManager.getInstance().getValidSession();
        if (session != null) {
            super.putMessageHeader(Collections.singletonMap("Authorization", session.getNptoken()));
        }
        super.setMessageBody(Collections.singletonMap("senderId", senderId));
        super.setResultClass(NXPCommunityAlarmInfoResult.class);
    }
}
