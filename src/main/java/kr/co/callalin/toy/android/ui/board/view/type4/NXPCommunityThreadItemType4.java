/*
 * Shows one community thread as a row with its title, and reports taps on the row to a listener
 * with the thread it was last given. setThread and setOnClickThreadListener can be called in
 * either order, because the tap handler reads both fields only when a tap happens.
 */
package kr.co.callalin.toy.android.ui.board.view.type4;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;

/**
 * One thread row of the home's thread list; a tap reports its thread.
 */
public class NXPCommunityThreadItemType4 extends LinearLayout {
    /**
     * Has the same shape as NXPCommunityThreadListener but is a separate type, so a listener must
     * implement this one.
     */
    public interface OnClickThreadListener {
        void onClickThread(NXToyCommunityThread thread);
    }

    private NXToyCommunityThread thread;
    private OnClickThreadListener onClickThreadListener;

    public NXPCommunityThreadItemType4(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The handler is set once here. A tap before both a thread and a listener are set does
        // nothing.
        setOnClickListener(view -> {
            if (onClickThreadListener != null && thread != null) {
                onClickThreadListener.onClickThread(thread);
            }
        });
    }

    public void setThread(NXToyCommunityThread thread) {
        this.thread = thread;
        TextView titleText = findViewById(R.id.threadTitleText);
        // A null thread clears the title and also stops taps from reporting.
        titleText.setText(thread == null ? "" : thread.title);
    }

    public void setOnClickThreadListener(OnClickThreadListener listener) {
        this.onClickThreadListener = listener;
    }
}
