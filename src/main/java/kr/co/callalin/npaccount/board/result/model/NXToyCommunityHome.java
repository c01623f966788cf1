package kr.co.callalin.npaccount.board.result.model;

import java.util.List;

/**
 * The community home: main banners (place1), sub banners (place2) and the latest threads.
 */
public class NXToyCommunityHome {
    public enum NXToyCommunityHomeType {
        TYPE4
    }

    public static class Place {
        public List<NXToyCommunityBanner> banners;
    }

    public Place place1;
    public Place place2;
    public String communityHomeType;
    public List<NXToyCommunityThread> threads;
}
