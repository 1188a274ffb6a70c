package com.ralradex.common.util;

import android.util.Log;

/**
 * The SDK's log. It writes while isDebug is on; JodoDebugConfig.readConfig sets it.
 */
public final class LogUtil {
    private static final String TAG = "JodoPlaySDK";

    public static boolean isDebug = true;

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void e(Throwable tr) {
        if (isDebug)
            Log.e(TAG, String.valueOf(tr), tr);
    }
}
