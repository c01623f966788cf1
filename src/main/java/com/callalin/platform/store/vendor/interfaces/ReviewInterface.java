/*
 * Lets a vendor ask the user for a store review from an activity.
 */
package com.callalin.platform.store.vendor.interfaces;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface ReviewInterface {
    void requestStoreReview(@NonNull Activity activity);
}
