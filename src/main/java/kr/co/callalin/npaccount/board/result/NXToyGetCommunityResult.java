package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;

/**
 * A community (its id, title and home) and the regions the user may switch to.
 */
public class NXToyGetCommunityResult extends NXToyResult {
    public static class Region {
        public long communityId;
        public String title;
    }

    public long communityId;
    public List<Region> regionChangeList = new ArrayList<>();
    public String userTitle;
    public NXToyCommunityHome communityHome;
}
