/*
 * Feeds a RecyclerView the home's sub banners as one row per banner, with no looping or
 * placeholder row. setBanners replaces the private list and asks for a full rebind. Each bind
 * passes the banner, the stored orientation and the SubBanner type to the same holder class the
 * main banners use, and it wires taps to the listener.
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
 * Sub banners of the community home, in a grid.
 */
public class NXPCommunitySubBannerAdapter extends RecyclerView.Adapter<MainBannerItemViewHolder> {
    private final Context context;
    private final List<NXToyCommunityBanner> banners = new ArrayList<>();
    private NXPCommunityBannerListener bannerClickListener;
    private int screenOrientation;

    public NXPCommunitySubBannerAdapter(Context context) {
        this.context = context;
    }

    public void setBannerClickListener(NXPCommunityBannerListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    public void setBanners(List<NXToyCommunityBanner> banners) {
        this.banners.clear();
        // A null list leaves the adapter empty, so the grid shows no rows.
        if (banners != null) {
            this.banners.addAll(banners);
        }
        notifyDataSetChanged();
    }

    public void setScreenOrientation(int screenOrientation) {
        // No rebind happens here, so rows pick up the orientation only on their next bind.
        this.screenOrientation = screenOrientation;
    }

    @Override
    public int getItemCount() {
        // There are zero rows when there are no banners, so onBindViewHolder is never called with
        // an empty list.
        return banners.size();
    }

    @NonNull
    @Override
    public MainBannerItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cast needs the root of the sub banner layout to be an NXPCommunityBannerItem. A
        // different root type would throw here.
        NXPCommunityBannerItem itemView = (NXPCommunityBannerItem) LayoutInflater.from(context)
                .inflate(R.layout.nxp_community_sub_banner_item, parent, false);
        return new MainBannerItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MainBannerItemViewHolder holder, int position) {
        // The position is always below the list size, so a non-null banner is taken straight from
        // the list.
        NXToyCommunityBanner banner = banners.get(position);
        holder.setBanner(banner, screenOrientation, NXPCommunityBannerItem.BannerType.SubBanner, null);
        holder.itemView.setOnClickListener(view -> {
            // The banner is captured at each bind. Banners without a link ignore taps.
            if (bannerClickListener != null && banner.linkUrl != null) {
                bannerClickListener.onClickBanner(banner);
            }
        });
    }
}
