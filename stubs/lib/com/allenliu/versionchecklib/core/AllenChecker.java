package com.allenliu.versionchecklib.core;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for CheckVersionLib's AllenChecker: starts a version check, i.e. the service class
 * named in the {@link VersionParams}, which receives the params as an extra.
 */
public class AllenChecker {
    private static boolean sDebug;

    /**
     * @param debug true to log what the check does
     */
    public static void init(boolean debug) {
        sDebug = debug;
    }

    static boolean isDebug() {
        return sDebug;
    }

    public static void startVersionCheck(Context context, VersionParams versionParams) {
        Intent intent = new Intent(context, versionParams.getService());
        intent.putExtra(AVersionService.VERSION_PARAMS_KEY, versionParams);
        context.startService(intent);
    }
}
