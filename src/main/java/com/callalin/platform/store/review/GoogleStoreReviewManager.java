package com.callalin.platform.store.review;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Asks the user for a review by opening the app's page in the Play Store.
 */
public final class GoogleStoreReviewManager {
    private static final String PLAY_STORE_APP_URL = "https://play.google.com/store/apps/details?id=%s";

    private GoogleStoreReviewManager() {
    }

    public static void requestStoreReview(@NonNull Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(PLAY_STORE_APP_URL, activity.getPackageName())));
        activity.startActivity(intent);
    }
}
