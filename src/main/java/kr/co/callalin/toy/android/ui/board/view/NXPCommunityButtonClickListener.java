/*
 * Single-method callback that hands over the ThreadTitleViewHolder page button that was clicked.
 */
package kr.co.callalin.toy.android.ui.board.view;

import kr.co.callalin.toy.android.ui.board.holder.ThreadTitleViewHolder;

public interface NXPCommunityButtonClickListener {
    void onButtonClick(ThreadTitleViewHolder.NXToyCommunityPageButton pageButton);
}
