/*
 * Wraps one thread row view, passing the bound thread and its click callback straight to that
 * view.
 */
package kr.co.callalin.toy.android.ui.board.holder;

import androidx.recyclerview.widget.RecyclerView;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;
import kr.co.callalin.toy.android.ui.board.view.type4.NXPCommunityThreadItemType4;

public class ThreadItemViewHolder extends RecyclerView.ViewHolder {
    public ThreadItemViewHolder(NXPCommunityThreadItemType4 itemView) {
        super(itemView);
    }

    /**
     * The constructor accepts only an NXPCommunityThreadItemType4, so this cast and the one below
     * always hold.
     */
    public void setThread(NXToyCommunityThread thread) {
        NXPCommunityThreadItemType4 item = (NXPCommunityThreadItemType4)itemView;
        item.setThread(thread);
    }

    public void setThreadClickListener(NXPCommunityThreadItemType4.OnClickThreadListener listener) {
        NXPCommunityThreadItemType4 item = (NXPCommunityThreadItemType4)itemView;
        item.setOnClickThreadListener(listener);
    }
}
