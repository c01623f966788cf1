package com.callalin.platform.auth;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A provider whose access token can be fetched again.
 */
public interface NXPOAuth {
    interface RefreshAccessTokenCallback {
        void onSuccess(String accessToken);

        void onFailure(int code, String message, String detail);
    }

    void refreshAccessToken(@NonNull Context context, @NonNull RefreshAccessTokenCallback callback);
}
