package kr.co.callalin.npaccount.board.result.model;

/**
 * A thread (post) of a community board.
 */
public class NXToyCommunityThread {
    public String title;
    public String linkUrl;
}
