/*
 * Runs the grid of smaller banners below the main banner, where the item view itself is the grid.
 * The constructor sets up a two-column grid and its adapter. setBanners and setBannerClickListener
 * pass straight to that adapter. setScreenOrientation switches to four columns in landscape and
 * two in portrait, then tells the adapter and rebinds.
 */
package kr.co.callalin.toy.android.ui.board.holder;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.toy.android.ui.board.adapter.NXPCommunitySubBannerAdapter;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityBannerListener;

/**
 * 커뮤니티 홈 메인 배너 하단 Banner Holder
 */
public class SubBannerViewHolder extends RecyclerView.ViewHolder {
    private final RecyclerView subBannerRecyclerView;      // 하단 배너 뷰어
    private final NXPCommunitySubBannerAdapter subBannerAdapter;    // 하단 배너 어댑터

    public SubBannerViewHolder(Context context, @NonNull View itemView) {
        super(itemView);

        // The item view must be a RecyclerView, or this cast throws.
        subBannerRecyclerView = (RecyclerView) itemView;
        subBannerRecyclerView.setHasFixedSize(true);
        subBannerRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        subBannerAdapter = new NXPCommunitySubBannerAdapter(context);
        subBannerRecyclerView.setAdapter(subBannerAdapter);
    }

    public void setBannerClickListener(NXPCommunityBannerListener bannerClickListener) {
        if (subBannerAdapter != null) {
            subBannerAdapter.setBannerClickListener(bannerClickListener);
        }
    }

    public void setBanners(List<NXToyCommunityBanner> banners) {
        if (subBannerAdapter != null) {
            // Null and empty lists are passed on unchanged.
            subBannerAdapter.setBanners(banners);
        }
    }

    public void setScreenOrientation(int screenOrientation) {
        if (subBannerRecyclerView == null) {
            return;
        }

        // Any other orientation value keeps the current column count but still reaches the adapter
        // and triggers a rebind.
        if (screenOrientation ==  Configuration.ORIENTATION_LANDSCAPE) {
            // The instanceof check skips the span change if some other layout manager has been
            // set.
            if (subBannerRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
                ((GridLayoutManager)subBannerRecyclerView.getLayoutManager()).setSpanCount(4);
            }
        } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (subBannerRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
                ((GridLayoutManager)subBannerRecyclerView.getLayoutManager()).setSpanCount(2);
            }
        }

        subBannerAdapter.setScreenOrientation(screenOrientation);
        subBannerAdapter.notifyDataSetChanged();
    }
}
