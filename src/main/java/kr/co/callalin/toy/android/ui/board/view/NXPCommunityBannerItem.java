/*
 * Shows one community banner by writing the banner's title into the layout's title text view. The
 * adapters call setBanner through their view holder each time a row is bound.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;

/**
 * One banner of the community home: its title (a main banner's item also holds the no-event image).
 */
public class NXPCommunityBannerItem extends FrameLayout {
    /**
     * Lets the adapters tell this view whether it is drawn as a main banner or a sub banner.
     */
    public enum BannerType {
        MainBanner,
        SubBanner
    }

    public NXPCommunityBannerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBanner(NXToyCommunityBanner banner, int orientation, BannerType type, NXToyCommunityHome.NXToyCommunityHomeType homeType) {
        // The title view is looked up on each call, so setBanner works only after the layout's
        // children are inflated.
        TextView titleText = findViewById(R.id.bannerTitleText);
        titleText.setText(banner.title);
    }
}
