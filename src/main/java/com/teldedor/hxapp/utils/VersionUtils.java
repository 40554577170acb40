package com.teldedor.hxapp.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    /**
     * The app's versionCode from the package manager.
     */
    public static int getAPPVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * Compares two versions such as "12" or "1.2.3" part by part as numbers, a missing part
     * counting as 0. Greater than 0 when the server's version is newer, 0 when equal, less than 0
     * when older. A part that is not a number throws NumberFormatException.
     */
    public static int compareVersion(String server, String local) {
        String[] serverParts = server.trim().split("\\.");
        String[] localParts = local.trim().split("\\.");
        int length = Math.max(serverParts.length, localParts.length);
        for (int i = 0; i < length; i++) {
            int s = i < serverParts.length ? Integer.parseInt(serverParts[i]) : 0;
            int l = i < localParts.length ? Integer.parseInt(localParts[i]) : 0;
            if (s != l) {
                return s > l ? 1 : -1;
            }
        }
        return 0;
    }
}
