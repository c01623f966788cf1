package kr.co.callalin.npaccount.board.result.model;

/**
 * A banner of the community home. osType is "AOS", "IOS" or "ALL"; an empty banner is a
 * placeholder.
 */
public class NXToyCommunityBanner {
    public String osType;
    public String title;
    public String linkUrl;
}
