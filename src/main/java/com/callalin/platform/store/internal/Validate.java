/*
 * Fail-fast checks. notNull throws a NullPointerException naming the argument. The two permission
 * checks read the host package's requested permissions from the PackageManager and throw an
 * IllegalStateException when the permission is not listed.
 */
package com.callalin.platform.store.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

/**
 * Checks of the caller's arguments and of the host app's manifest; each throws when it fails.
 */
public final class Validate {
    /**
     * Play Billing's permission string, matched by name against the manifest's requests.
     */
    private static final String BILLING_PERMISSION = "com.android.vending.BILLING";

    private Validate() {
    }

    public static void notNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }

    public static void hasInternetPermissions(Context context) {
        hasPermission(context, Manifest.permission.INTERNET);
    }

    public static void hasBillingPermission(Context context) {
        hasPermission(context, BILLING_PERMISSION);
    }

    private static void hasPermission(Context context, String permission) {
        String[] requested = null;
        try {
            // Only the manifest's requested list is checked; whether the permission was granted is
            // never looked up.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            requested = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // handled below as missing
        }
        // A package that can't be found, or one that requests no permissions, leaves requested
        // null and fails the same way as a missing entry.
        if (requested == null || !Arrays.asList(requested).contains(permission)) {
            throw new IllegalStateException("The app's AndroidManifest.xml must request " + permission);
        }
    }
}
