/*
 * Binds one banner into a banner item view. For the main banner type, a missing banner shows a
 * placeholder image and the localized no-event text, and a present banner hides that text. For any
 * type, a present banner is handed to the item view's own setBanner.
 */
package kr.co.callalin.toy.android.ui.board.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityBannerItem;

/**
 * 커뮤니티 메인 홈 상단 메인 배너 Item ViewHolder Class
 */
public class MainBannerItemViewHolder extends RecyclerView.ViewHolder {
    public MainBannerItemViewHolder(NXPCommunityBannerItem itemView) {
        super(itemView);
    }

    /**
     * With a null banner and any type other than the main banner, nothing is changed, so the view
     * keeps what it last showed.
     */
    public void setBanner(NXToyCommunityBanner banner, int orientation, NXPCommunityBannerItem.BannerType type, NXToyCommunityHome.NXToyCommunityHomeType homeType) {
        if (NXPCommunityBannerItem.BannerType.MainBanner.equals(type)) {
            if (banner == null) {
                ImageView imageView = itemView.findViewById(R.id.banner_image_view);
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.img_no_event);
                }

                TextView text = itemView.findViewById(R.id.noMainBannerTextView);
                if (text != null) {
                    text.setText(NXToyLocaleManager.getInstance().getString(R.string.npres_community_no_event_type4));
                    text.setVisibility(View.VISIBLE);
                }
            } else {
                TextView text = itemView.findViewById(R.id.noMainBannerTextView);
                if (text != null) {
                    text.setVisibility(View.GONE);
                }
            }
        }

        if (banner != null) {
            // The constructor accepts only an NXPCommunityBannerItem, so this cast holds. The
            // local name hides the inherited field.
            NXPCommunityBannerItem itemView = (NXPCommunityBannerItem)this.itemView;
            itemView.setBanner(banner, orientation, type, homeType);
        }
    }
}
