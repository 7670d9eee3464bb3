package com.jaldevel.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * App and device facts sent along with web pages and analytics.
 */
public class DeviceUtils {

    /**
     * versionName of the installed package, e.g. "5.39.11"; empty when the package is not found.
     */
    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The app's label as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Maker, model and Android version, e.g. "samsung SM-G930F - Android 8.0.0".
     */
    public static String getDeviceResumeFormatted() {
        return Build.MANUFACTURER + " " + Build.MODEL + " - Android " + Build.VERSION.RELEASE;
    }

    /**
     * The same facts joined by "_" with every space removed, for use inside a URL, e.g.
     * "samsung_SM-G930F_Android8.0.0".
     */
    public static String getDeviceInformationsWithNoSpaces() {
        String info = Build.MANUFACTURER + "_" + Build.MODEL + "_Android" + Build.VERSION.RELEASE;
        return info.replaceAll("\\s", "");
    }
}
