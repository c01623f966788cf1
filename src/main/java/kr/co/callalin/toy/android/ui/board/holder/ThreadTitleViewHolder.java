/*
 * Shows the thread section header: a localized title, the current page out of the maximum, and
 * left and right buttons. Button taps are forwarded as LEFT or RIGHT to the listener set through
 * setButtonClickListener, and nothing happens while none is set. setMaxPageCount must come before
 * setPageText, since setPageText reads the stored maximum to decide whether the page text and
 * buttons show at all.
 */
package kr.co.callalin.toy.android.ui.board.holder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.board.view.NXPCommunityButtonClickListener;

/**
 * 커뮤니티 홈 스레드 게시글 타이틀 뷰 홀더 (현재 페이지 표시)
 */
public class ThreadTitleViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleText;                   // 타이틀 텍스트
    private final TextView pageText;                    // 페이지 텍스트
    private final TextView maxPageText;                 // 최대 페이지 텍스트
    private final ImageButton leftButton;               // 좌측 버튼
    private final ImageButton rightButton;              // 우측 버튼
    private NXPCommunityButtonClickListener buttonClickListener;   // 페이지 좌우측 버튼 클릭 리스너
    private int maxPageCount = 0;                       // 최대 페이지

    /**
     * Names which page button was pressed. getValue gives 0 for LEFT and 1 for RIGHT.
     */
    public enum NXToyCommunityPageButton {
        LEFT(0),
        RIGHT(1);

        private final int value;
        NXToyCommunityPageButton(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public ThreadTitleViewHolder(@NonNull View itemView) {
        super(itemView);

        // The title is set once here, in the locale current when the holder is built.
        this.titleText = itemView.findViewById(R.id.titleText);
        if (this.titleText != null) {
            this.titleText.setText(NXToyLocaleManager.getInstance().getString(R.string.npres_community_title_text_type4));
        }

        this.pageText = itemView.findViewById(R.id.pageText);

        this.maxPageText = itemView.findViewById(R.id.maxPageText);

        // Both buttons are used without a null check, so the layout must contain them.
        this.leftButton = itemView.findViewById(R.id.buttonLeft);
        this.leftButton.setOnClickListener((view) -> {
            notifyButtonClicked(NXToyCommunityPageButton.LEFT);
        });

        this.rightButton = itemView.findViewById(R.id.buttonRight);
        this.rightButton.setOnClickListener((view) -> {
            notifyButtonClicked(NXToyCommunityPageButton.RIGHT);
        });
    }

    // 이전, 이후 페이지 버튼 리스너 호출
    public void notifyButtonClicked(NXToyCommunityPageButton pageButton) {
        if (buttonClickListener != null) {
            buttonClickListener.onButtonClick(pageButton);
        }
    }

    public void setButtonClickListener(NXPCommunityButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setMaxPageCount(int pageCount) {
        this.maxPageCount = pageCount;
    }

    @SuppressLint("DefaultLocale")
    public void setPageText(int page) {
        if (this.pageText == null || this.maxPageText == null) {
            return;
        }

        // A maximum of 0 hides the page texts and both buttons, leaving only the title.
        if (this.maxPageCount == 0) {
            this.pageText.setVisibility(View.GONE);
            this.maxPageText.setVisibility(View.GONE);

            if (leftButton != null) {
                leftButton.setVisibility(View.GONE);
            }

            if (rightButton != null) {
                rightButton.setVisibility(View.GONE);
            }

            return;
        }

        this.pageText.setVisibility(View.VISIBLE);
        this.maxPageText.setVisibility(View.VISIBLE);
        // Visibility is restored here because an earlier call with a maximum of 0 may have hidden
        // these views.
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        // Page 2 of 5 shows "2" and "/5", formatted with the default locale.
        this.pageText.setText(String.format("%d", page));
        this.maxPageText.setText(String.format("/%d", this.maxPageCount));
    }
}
