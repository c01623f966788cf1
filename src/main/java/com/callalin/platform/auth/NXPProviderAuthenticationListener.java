/*
 * Receives the outcome of a provider sign-in: the account info on success, an NXPAuthError on
 * failure.
 */
package com.callalin.platform.auth;

import com.callalin.platform.auth.model.NXPAuthError;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

public interface NXPProviderAuthenticationListener {
    void onSuccess(NXPProviderAuthenticationInfo info);

    void onFailure(NXPAuthError error);
}
