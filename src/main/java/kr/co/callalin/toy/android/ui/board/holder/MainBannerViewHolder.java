/*
 * Runs the horizontally scrolling main banner strip on the community home, with left and right
 * arrow indicators. The constructor builds the adapter and layout once. setBanners hands the list
 * to the adapter and installs a scroll listener. That listener shows the left arrow while a banner
 * is partly scrolled, and jumps the position back when it runs past the banner count, keeping a
 * running count for the backward jump. setScreenOrientation changes the strip's aspect ratio and
 * rebinds every banner.
 */
package kr.co.callalin.toy.android.ui.board.holder;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityBanner;
import kr.co.callalin.toy.android.ui.board.adapter.NXPCommunityMainBannerAdapter;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityBannerListener;

/**
 * 커뮤니티 홈 메인 배너 Holder
 */
public class MainBannerViewHolder extends RecyclerView.ViewHolder {
    private final ImageView leftIndicator;             // 왼쪽 화살표 표시
    private final ImageView rightIndicator;     // 오른쪽 화살표 표시
    private final RecyclerView mainBannerRecyclerView; // 상단 배너 뷰어
    private final NXPCommunityMainBannerAdapter mainBannerAdapter;    // 상단 배너 어댑터

    /**
     * Net count of forward wraps minus backward wraps made by the scroll listener. Zero means no
     * forward wrap is left to undo.
     */
    private long scrolledItemPosition;

    public MainBannerViewHolder(Context context, @NonNull View itemView) {
        super(itemView);

        leftIndicator = itemView.findViewById(R.id.mainBannerLeftIndicator);
        rightIndicator = itemView.findViewById(R.id.mainBannerRightIndicator);
        mainBannerRecyclerView = itemView.findViewById(R.id.mainBannerRecyclerView);

        mainBannerAdapter = new NXPCommunityMainBannerAdapter(context);
        // The strip's size does not depend on its contents, so adapter changes do not force a full
        // relayout.
        mainBannerRecyclerView.setHasFixedSize(true);
        mainBannerRecyclerView.setAdapter(this.mainBannerAdapter);
        mainBannerRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        scrolledItemPosition = 0;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the arrow keeps its space and the layout does not shift.
     */
    private void setLeftIndicatorVisibility(boolean isVisibility) {
        if (leftIndicator == null) {
            return;
        }

        if (isVisibility) {
            leftIndicator.setVisibility(View.VISIBLE);
        } else {
            leftIndicator.setVisibility(View.INVISIBLE);
        }
    }

    private void setRightIndicatorVisibility(boolean isVisibility) {
        if (rightIndicator == null) {
            return;
        }

        if (isVisibility) {
            rightIndicator.setVisibility(View.VISIBLE);
        } else {
            rightIndicator.setVisibility(View.INVISIBLE);
        }
    }

    public void setBannerClickListener(NXPCommunityBannerListener bannerClickListener) {
        if (mainBannerAdapter != null) {
            this.mainBannerAdapter.setBannerClickListener(bannerClickListener);
        }
    }

    public void setBanners(List<NXToyCommunityBanner> banners) {
        if (mainBannerAdapter == null || mainBannerRecyclerView == null) {
            return;
        }

        // A null or empty list only hides both arrows. The adapter keeps its earlier banners, and
        // any earlier scroll listener stays in place.
        if (banners != null && banners.size() > 0) {
            mainBannerAdapter.setBanners(banners);
            // One wrapping listener at a time, however often the banners are set.
            mainBannerRecyclerView.clearOnScrollListeners();
            mainBannerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (linearLayoutManager == null) {
                        return;
                    }

                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int firstCompleteVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

                    // The two positions differ only while the first visible banner is partly off
                    // screen.
                    setLeftIndicatorVisibility(firstVisibleItemPosition != firstCompleteVisibleItemPosition);

                    // Forward wrap: with 3 banners, reaching position 4 (4 % 3 = 1) jumps back to
                    // position 1 and counts one wrap. Position -1, returned when nothing is
                    // visible, gives -1 % 3 = -1 and matches no branch.
                    if (firstVisibleItemPosition != 1 && (firstVisibleItemPosition % mainBannerAdapter.getBannerSize()) == 1) {
                        linearLayoutManager.scrollToPosition(1);
                        ++scrolledItemPosition;
                    } else if (firstVisibleItemPosition != 1
                            && firstVisibleItemPosition > mainBannerAdapter.getBannerSize()
                            && firstVisibleItemPosition % mainBannerAdapter.getBannerSize() > 1) {
                        // Past the banner count with a remainder above 1, such as position 5 with
                        // 3 banners, the strip jumps to 5 % 3 = 2.
                        linearLayoutManager.scrollToPosition(firstVisibleItemPosition % mainBannerAdapter.getBannerSize());
                    } else if (firstVisibleItemPosition == 0
                            && scrolledItemPosition != 0) {
                        // Backward wrap: at position 0 after a forward wrap, the strip jumps to
                        // the position equal to the banner count, offset by the negated current
                        // scroll offset, and one counted wrap is undone.
                        linearLayoutManager.scrollToPositionWithOffset(mainBannerAdapter.getBannerSize(), -recyclerView.computeHorizontalScrollOffset());
                        --scrolledItemPosition;
                    }
                }
            });
        } else {
            setLeftIndicatorVisibility(false);
            setRightIndicatorVisibility(false);
        }
    }

    public void setScreenOrientation(int screenOrientation) {
        if (mainBannerAdapter == null || mainBannerRecyclerView == null) {
            return;
        }

        // Landscape uses twice the portrait width for the same height. Any other value keeps the
        // current ratio but is still passed to the adapter.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // The strip must sit in a ConstraintLayout, or this cast throws.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mainBannerRecyclerView.getLayoutParams();
            layoutParams.dimensionRatio = "330:146";
            mainBannerRecyclerView.setLayoutParams(layoutParams);
        } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mainBannerRecyclerView.getLayoutParams();
            layoutParams.dimensionRatio = "660:146";
            mainBannerRecyclerView.setLayoutParams(layoutParams);
        }

        mainBannerAdapter.setScreenOrientation(screenOrientation);
        // A full rebind, so every bound banner is drawn again with the new orientation.
        mainBannerAdapter.notifyDataSetChanged();
    }
}
