package kr.co.callalin.android.sns;

import android.os.Bundle;

import java.util.List;

public interface NPAuthFriendsListener {
    /**
     * friends holds one Bundle a friend, or null on failure; hasNext tells whether more pages
     * follow.
     */
    void onResult(int code, String message, boolean hasNext, List<Bundle> friends);
}
