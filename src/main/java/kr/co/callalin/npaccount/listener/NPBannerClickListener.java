package kr.co.callalin.npaccount.listener;

/**
 * Told the link of the banner or thread the user taps in the community dialog.
 */
public interface NPBannerClickListener {
    void onBannerClick(String linkUrl);
}
