/*
 * Shows the community home thread list one page of four at a time, with an empty-state text and
 * image. setThreadList loads the full list into the adapter and sets the empty state.
 * moveThreadList turns a left or right button press into a new one-based page through
 * calculatePage, hands that page to the adapter and returns it. currentPage starts at 1, matching
 * the adapter's default first page, so the two agree before any move.
 */
package kr.co.callalin.toy.android.ui.board.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;
import kr.co.callalin.toy.android.ui.board.adapter.NXPCommunityThreadListAdapter;
import kr.co.callalin.toy.android.ui.board.holder.ThreadTitleViewHolder.NXToyCommunityPageButton;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityThreadListener;

/**
 * 커뮤니티 홈 스레드 게시글 리스트 뷰 홀더
 */
public class ThreadListViewHolder extends RecyclerView.ViewHolder {
    private final NXPCommunityThreadListAdapter threadListAdapter;   // 스레드게시글 리스트 어댑터
    private final TextView noMainNewsTextView;                       // 스레드게시글없음 메세지
    private final ImageView noMainNewsImageView;                     // 스레드게시글없음 이미지
    /**
     * One-based. It becomes 0 when moveThreadList is called with no pages.
     */
    private int currentPage = 1;                                     // 현재 페이지

    public ThreadListViewHolder(Context context, @NonNull View itemView) {
        super(itemView);

        RecyclerView threadListRecyclerView = itemView.findViewById(R.id.threadListRecyclerView);
        threadListAdapter = new NXPCommunityThreadListAdapter(context);
        threadListRecyclerView.setAdapter(threadListAdapter);
        threadListRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        noMainNewsTextView = itemView.findViewById(R.id.noMainNewsTextView); // 스레드게시글없음 메세지 라인
        noMainNewsImageView = itemView.findViewById(R.id.noMainNewsImageView); // 스레드게시글없음 이미지 뷰
    }

    private int calculatePage(NXToyCommunityPageButton pageButton, int maxPageCount) {
        // No pages: shows the empty state and returns 0, which moveThreadList stores and passes to
        // the adapter as page index -1.
        if (maxPageCount == 0) {
            showNoMainNewsTextView(true);
            showNoMainNewsImageView(true);

            return 0;
        }

        int result = currentPage;

        switch (pageButton) {
            case LEFT: {
                // LEFT stops at page 1, so from page 1 it returns 1, and from 0 it stays at 0.
                if (currentPage <= 1) {
                    result = currentPage;
                } else {
                    result = currentPage - 1;
                }
                break;
            }

            case RIGHT: {
                // RIGHT stops only when the current page equals maxPageCount. From page 2 of 3 it
                // returns 3, and from 0 it returns 1.
                if (currentPage == maxPageCount) {
                    result = currentPage;
                } else {
                    result = currentPage + 1;
                }
                break;
            }

            default: {
                result = currentPage;
                break;
            }
        }

        return result;
    }

    private void showNoMainNewsImageView(boolean isShow) {
        if (noMainNewsImageView != null) {
            noMainNewsImageView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void showNoMainNewsTextView(boolean isShow) {
        if (noMainNewsTextView != null) {
            noMainNewsTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    // 스레드게시글 페이지 이동
    public int moveThreadList(NXToyCommunityPageButton pageButton, int maxPageCount) {
        currentPage = calculatePage(pageButton, maxPageCount);
        // The adapter takes the one-based page and shows threads from index (page - 1) * 4, so
        // page 3 starts at thread 8.
        threadListAdapter.setPage(currentPage);
        threadListAdapter.notifyItemRangeChanged(0, 5);
        threadListAdapter.notifyDataSetChanged();
        // The returned page is the one now shown, or 0 when there are no pages.
        return currentPage;
    }

    public void setThreadClickListener(NXPCommunityThreadListener threadListener) {
        this.threadListAdapter.setThreadClickListener(threadListener);
    }

    public void setThreadList(List<NXToyCommunityThread> threads) {
        // The empty message shows for an empty list and hides for a later one. An empty list is
        // still passed on so the adapter drops its old threads.
        if (threads == null || threads.size() == 0) {
            showNoMainNewsTextView(true);
            showNoMainNewsImageView(true);
        } else {
            showNoMainNewsTextView(false);
            showNoMainNewsImageView(false);
        }

        this.threadListAdapter.setThreads(threads);
    }
}
