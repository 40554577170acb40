package com.teldedor.common.until;

import android.util.Log;

import com.teldedor.common.base.BaseApp;

/**
 * Log wrapper that only writes when the app's configuration has debug on. Before
 * BaseApp.onCreate has set the configuration nothing is written.
 */
public class LLog {

    private static boolean isDebug() {
        return BaseApp.appConfiguration != null && BaseApp.appConfiguration.isDebug();
    }

    public static void e(String tag, String msg) {
        if (isDebug()) {
            Log.e(tag, msg);
        }
    }
}
