package com.prisario.appwall.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageUtils {
    private PackageUtils() {
    }

    /**
     * Whether the package is installed on this device; false for a null name.
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
