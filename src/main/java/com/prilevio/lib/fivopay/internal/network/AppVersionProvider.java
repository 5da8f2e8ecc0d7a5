/*
 * Reads the versionName of the package that owns the configured application context, using the
 * PackageManager.
 */
package com.prilevio.lib.fivopay.internal.network;

import android.content.Context;
import android.content.pm.PackageManager;

import com.prilevio.lib.fivopay.FivoPayConfig;

/**
 * Version name of the application using the library.
 */
public final class AppVersionProvider {

    private AppVersionProvider() {
    }

    public static String getAppVersion(FivoPayConfig config) {
        Context context = config.applicationContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns null instead of throwing when the package is not found, so callers must
            // handle a missing version.
            return null;
        }
    }
}
