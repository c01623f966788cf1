/*
 * Single-method callback that receives a community thread when it is clicked.
 */
package kr.co.callalin.toy.android.ui.board.view;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;

public interface NXPCommunityThreadListener {
    void onClickThread(NXToyCommunityThread thread);
}
