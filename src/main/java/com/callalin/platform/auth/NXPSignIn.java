package com.callalin.platform.auth;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * A provider that signs the user in and hands back the provider's account.
 */
public interface NXPSignIn {
    void signIn(@NonNull Activity activity, @NonNull NXPProviderAuthenticationListener callback);
}
