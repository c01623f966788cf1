package com.callalin.core.session;

/**
 * Whether a sign-in found an existing account or created one.
 */
public enum NXPSignInResultType {
    SignIn,
    SignUp
}
