/*
 * Fragment dialog that renders a community answer (NXToyGetCommunityResult) and optional
 * maintenance text into a layout it inflates itself. The data comes from newInstance or the
 * setters rather than arguments. Because the instance is retained, the views are rebuilt from the
 * same fields after rotation. Every build goes through showCommunityInfo, which clears the root
 * and wires the view holders, and restartDialog reruns it after new data is set. Taps only reach
 * the listeners, which decide what a region change or a link does.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.board.NXPCommunityManager;
import kr.co.callalin.npaccount.board.result.NXToyGetCommunityResult;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;
import kr.co.callalin.npaccount.listener.NPBannerClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.board.holder.MainBannerViewHolder;
import kr.co.callalin.toy.android.ui.board.holder.SubBannerViewHolder;
import kr.co.callalin.toy.android.ui.board.holder.ThreadListViewHolder;
import kr.co.callalin.toy.android.ui.board.holder.ThreadTitleViewHolder;

/**
 * The community dialog: the community's title, the regions it may switch to, maintenance info
 * when given, and its home (main banners, sub banners, thread pages). Banner and thread taps go
 * to the banner click listener with their link.
 */
public class NXPCommunityDialog extends NPDialogBase {
    public static final String TAG = "NXPCommunityDialog";

    public interface OnRegionChangeListener {
        void onRegionChange(Activity activity, long communityId);
    }

    /**
     * Must be set before the view is created, because showCommunityInfo reads its title, regions
     * and home without a null check.
     */
    private NXToyGetCommunityResult communityInfo;
    /**
     * Null means no maintenance section; when present, the map is read by NXPCommunityManager's
     * date and content keys.
     */
    private HashMap<String, String> maintenanceInfo;
    private NPBannerClickListener bannerClickListener;
    private OnRegionChangeListener regionChangeListener;

    /**
     * The info answer for a board or thread already holds only that board's threads or that
     * thread, so params needs no handling here.
     */
    public static NXPCommunityDialog newInstance(NXToyGetCommunityResult communityInfo, Map<String, String> params, HashMap<String, String> maintenanceInfo) {
        NXPCommunityDialog dialog = new NXPCommunityDialog();
        dialog.communityInfo = communityInfo;
        dialog.maintenanceInfo = maintenanceInfo;
        return dialog;
    }

    public void setBannerClickListener(NPBannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    public void setRegionChangeListener(OnRegionChangeListener regionChangeListener) {
        this.regionChangeListener = regionChangeListener;
    }

    public void setCommunityInfo(NXToyGetCommunityResult communityInfo) {
        this.communityInfo = communityInfo;
    }

    public void setMaintenanceInfo(HashMap<String, String> maintenanceInfo) {
        this.maintenanceInfo = maintenanceInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The community info isn't parcelable, so the dialog is kept across configuration changes.
        setRetainInstance(true);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare FrameLayout is returned so that restartDialog can inflate a fresh layout into the
        // same root.
        FrameLayout root = new FrameLayout(getActivity());
        showCommunityInfo(root);
        return root;
    }

    /**
     * Shows the community info and maintenance info set since, on fresh views.
     */
    public void restartDialog() {
        // Before onCreateView, or after the view is destroyed, there is no root; new data set then
        // is shown when the view is next created.
        if (getView() != null) {
            showCommunityInfo((ViewGroup) getView());
        }
    }

    public void showProgressDialog() {
        setProgressVisibility(View.VISIBLE);
    }

    public void dismissProgressDialog() {
        setProgressVisibility(View.GONE);
    }

    private void setProgressVisibility(int visibility) {
        if (getView() != null) {
            getView().findViewById(R.id.progressBar).setVisibility(visibility);
        }
    }

    /**
     * Banner and thread taps share this path; with no listener set, the tap is dropped.
     */
    private void notifyLink(String linkUrl) {
        if (bannerClickListener != null) {
            bannerClickListener.onBannerClick(linkUrl);
        }
    }

    private void showCommunityInfo(ViewGroup root) {
        Activity activity = getActivity();
        // Clearing first keeps a rerun from stacking a second layout and duplicating the region
        // entries.
        root.removeAllViews();
        View view = LayoutInflater.from(activity).inflate(R.layout.nxp_community_dialog, root, true);
        // Closing goes through dismiss, so NPDialogBase tells the close listener.
        view.findViewById(R.id.closeButton).setOnClickListener(v -> dismiss());
        ((TextView) view.findViewById(R.id.communityTitleText)).setText(communityInfo.userTitle);

        LinearLayout regionList = view.findViewById(R.id.regionList);
        for (NXToyGetCommunityResult.Region region : communityInfo.regionChangeList) {
            TextView regionView = new TextView(activity);
            regionView.setText(region.title);
            // Each entry captures its own region and reads the activity at tap time, so a retained
            // dialog hands over its current activity rather than the one it was first built on.
            regionView.setOnClickListener(v -> {
                if (regionChangeListener != null) {
                    regionChangeListener.onRegionChange(getActivity(), region.communityId);
                }
            });
            regionList.addView(regionView);
        }

        // Without maintenance info, the maintenance layout keeps whatever visibility the inflated
        // layout gives it.
        if (maintenanceInfo != null) {
            view.findViewById(R.id.maintenanceLayout).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.maintenanceDateText)).setText(maintenanceInfo.get(NXPCommunityManager.KEY_MAINTENANCE_INFO_DATE));
            ((TextView) view.findViewById(R.id.maintenanceContentText)).setText(maintenanceInfo.get(NXPCommunityManager.KEY_MAINTENANCE_INFO_CONTENT));
        }

        NXToyCommunityHome home = communityInfo.communityHome;
        // With no home, the home view is hidden and no banner or thread holders are built.
        if (home == null) {
            view.findViewById(R.id.communityHomeView).setVisibility(View.GONE);
            return;
        }
        // The orientation is read on each build, so a rebuild after rotation lays out the banners
        // for the new orientation.
        int orientation = getResources().getConfiguration().orientation;

        MainBannerViewHolder mainBanner = new MainBannerViewHolder(activity, view.findViewById(R.id.mainBannerLayout));
        mainBanner.setBannerClickListener(banner -> notifyLink(banner.linkUrl));
        // A missing place passes null banners to the holder instead of failing here.
        mainBanner.setBanners(home.place1 == null ? null : home.place1.banners);
        mainBanner.setScreenOrientation(orientation);

        SubBannerViewHolder subBanner = new SubBannerViewHolder(activity, view.findViewById(R.id.subBannerRecyclerView));
        subBanner.setBannerClickListener(banner -> notifyLink(banner.linkUrl));
        subBanner.setBanners(home.place2 == null ? null : home.place2.banners);
        subBanner.setScreenOrientation(orientation);

        // Four threads a page.
        List<NXToyCommunityThread> threads = home.threads;
        // This is the ceiling of size over four: 0 threads give 0 pages, 4 give 1, 5 give 2 and 9
        // give 3.
        int maxPageCount = threads == null ? 0 : (threads.size() + 3) / 4;
        ThreadListViewHolder threadList = new ThreadListViewHolder(activity, view.findViewById(R.id.threadListLayout));
        threadList.setThreadClickListener(thread -> notifyLink(thread.linkUrl));
        threadList.setThreadList(threads);

        ThreadTitleViewHolder threadTitle = new ThreadTitleViewHolder(view.findViewById(R.id.threadTitleLayout));
        threadTitle.setMaxPageCount(maxPageCount);
        // The page label starts at 1 even when there are no threads.
        threadTitle.setPageText(1);
        // The thread list moves according to the pressed button and returns a page number, which
        // the title then shows.
        threadTitle.setButtonClickListener(pageButton -> threadTitle.setPageText(threadList.moveThreadList(pageButton, maxPageCount)));
    }
}
