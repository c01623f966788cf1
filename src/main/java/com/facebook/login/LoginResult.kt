package com.facebook.login

import com.facebook.AccessToken
import com.facebook.AuthenticationToken

/**
 * Contains result from performing a login attempt.
 *
 * @property accessToken The new access token.
 * @property authenticationToken The new authentication token.
 * @property recentlyGrantedPermissions The permissions granted by the login.
 * @property recentlyDeniedPermissions The permissions requested that were not granted.
 */
data class LoginResult(
    val accessToken: AccessToken,
    val authenticationToken: AuthenticationToken? = null,
    val recentlyGrantedPermissions: Set<String>,
    val recentlyDeniedPermissions: Set<String>,
) {
    /**
     * Lets callers omit the authentication token positionally; a default on a middle parameter
     * cannot be skipped by position, so null is passed explicitly.
     */
    constructor(
        accessToken: AccessToken,
        recentlyGrantedPermissions: Set<String>,
        recentlyDeniedPermissions: Set<String>,
    ) : this(accessToken, null, recentlyGrantedPermissions, recentlyDeniedPermissions)
}
