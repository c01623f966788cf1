package kr.co.callalin.mdev.android.view.listener;

import android.view.View;

/**
 * Receives the clicks of a bound view, with the view that was clicked.
 */
public interface NXClickListener {
    void onClick(View view);
}
