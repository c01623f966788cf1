/*
 * Shows one page of a community thread list, four rows at a time, taken from a full list that
 * setThreads replaces. setPage picks the window, getItemCount sizes it and getThread maps each row
 * to its thread. Each bound row gets its thread and, when there is one, a click callback that
 * forwards to the listener set through setThreadClickListener. A caller changing the page must
 * notify the adapter itself, since setPage does not.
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

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;
import kr.co.callalin.toy.android.ui.board.holder.ThreadItemViewHolder;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityThreadListener;
import kr.co.callalin.toy.android.ui.board.view.type4.NXPCommunityThreadItemType4;

/**
 * 커뮤니티 메인 홈 게시글 리스트 Adapter
 */
public class NXPCommunityThreadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private NXPCommunityThreadListener threadClickListener;
    /**
     * Holds every thread, not only the current page. setThreads copies into it, so later changes
     * to the caller's list do not show here.
     */
    private final List<NXToyCommunityThread> threads = new ArrayList<>();
    private final Context context;
    /**
     * Zero-based page index, so the default of 0 is the first page.
     */
    private int page = 0;

    public NXPCommunityThreadListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null for any row outside the list. For example, with 9 threads, row 2 of page index
     * 2 gives index 4*2+2 = 10, which is past the end.
     */
    private NXToyCommunityThread getThread(int position) {
        int arrayIndex = (page * 4) + position;
        if (position < 0 || arrayIndex < 0 || arrayIndex >= threads.size()) {
            return null;
        }

        return threads.get(arrayIndex);
    }

    private void notifyOnClickThread(NXToyCommunityThread nxPToyCommunityThread) {
        if (threadClickListener != null) {
            this.threadClickListener.onClickThread(nxPToyCommunityThread);
        }
    }

    @Override
    public int getItemCount() {
        // At most four rows per page. With 10 threads, the third page (index 2) shows 10 - 8 = 2
        // rows, and a page past the end shows none.
        return Math.max(0, Math.min(4, threads.size() - (page * 4)));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NXToyCommunityThread nxToyCommunityThread = getThread(position);
        if (holder instanceof ThreadItemViewHolder) {
            ThreadItemViewHolder threadViewHolder = (ThreadItemViewHolder)holder;
            threadViewHolder.setThread(nxToyCommunityThread);

            // Rows without a thread get no click callback, so a reused view cannot report a thread
            // from an earlier bind.
            if (nxToyCommunityThread == null) {
                threadViewHolder.setThreadClickListener(null);
            } else {
                threadViewHolder.setThreadClickListener(this::notifyOnClickThread);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root must be an NXPCommunityThreadItemType4, or this cast throws.
        NXPCommunityThreadItemType4 itemView = (NXPCommunityThreadItemType4)LayoutInflater
                .from(context)
                .inflate(R.layout.nxp_community_thread_item_type4, parent, false);
        return new ThreadItemViewHolder(itemView);
    }

    /**
     * Takes a one-based page, so setPage(3) stores index 2 and shows threads 8 to 11.
     */
    public void setPage(int page) {
        this.page = page - 1;
    }

    public void setThreadClickListener(NXPCommunityThreadListener listener) {
        this.threadClickListener = listener;
    }

    public void setThreads(List<NXToyCommunityThread> threads) {
        this.threads.clear();
        if (threads != null) {
            this.threads.addAll(threads);
        }
        notifyDataSetChanged();
    }
}
