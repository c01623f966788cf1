/*
 * Feeds a RecyclerView the home's main banners from a private list that setBanners replaces whole.
 * RecyclerView asks getItemCount for the row count and onBindViewHolder for each row, which maps
 * the row to a banner and hands it, the stored orientation and the MainBanner type to the holder.
 * Taps go to the listener set by setBannerClickListener.
 */
package kr.co.callalin.toy.android.ui.board.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.toy.android.ui.board.holder.MainBannerItemViewHolder;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityBannerItem;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityBannerListener;

/**
 * Main banners of the community home, scrolled in a loop: with more than one banner the list
 * holds them twice and position p shows banner p % getBannerSize(), which MainBannerViewHolder
 * wraps around. With no banner, one no-event item shows.
 */
public class NXPCommunityMainBannerAdapter extends RecyclerView.Adapter<MainBannerItemViewHolder> {
    private final Context context;
    private final List<NXToyCommunityBanner> banners = new ArrayList<>();
    private NXPCommunityBannerListener bannerClickListener;
    private int screenOrientation;

    public NXPCommunityMainBannerAdapter(Context context) {
        this.context = context;
    }

    public void setBannerClickListener(NXPCommunityBannerListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    public void setBanners(List<NXToyCommunityBanner> banners) {
        this.banners.clear();
        // The banners are copied into the adapter's own list, so the argument must be non-null.
        // Later edits to the caller's list show only after another setBanners.
        this.banners.addAll(banners);
        notifyDataSetChanged();
    }

    public int getBannerSize() {
        return banners.size();
    }

    public void setScreenOrientation(int screenOrientation) {
        // Nothing is rebound here, so the new orientation reaches rows only as they are next
        // bound.
        this.screenOrientation = screenOrientation;
    }

    @Override
    public int getItemCount() {
        // Three banners give six rows. One banner gives one row, and no banners also give one row,
        // which is bound with a null banner.
        return banners.size() > 1 ? banners.size() * 2 : 1;
    }

    @NonNull
    @Override
    public MainBannerItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NXPCommunityBannerItem itemView = (NXPCommunityBannerItem) LayoutInflater.from(context)
                .inflate(R.layout.nxp_community_main_banner_item, parent, false);
        return new MainBannerItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MainBannerItemViewHolder holder, int position) {
        // With three banners, row 4 shows banner 4 % 3 = 1.
        NXToyCommunityBanner banner = banners.isEmpty() ? null : banners.get(position % banners.size());
        holder.setBanner(banner, screenOrientation, NXPCommunityBannerItem.BannerType.MainBanner, null);
        holder.itemView.setOnClickListener(view -> {
            // The banner is captured at each bind, so a recycled row reports the banner it shows
            // now. The empty row and banners without a link ignore taps.
            if (bannerClickListener != null && banner != null && banner.linkUrl != null) {
                bannerClickListener.onClickBanner(banner);
            }
        });
    }
}
