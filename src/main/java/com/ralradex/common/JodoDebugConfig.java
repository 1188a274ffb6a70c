package com.ralradex.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ralradex.common.util.LogUtil;

public final class JodoDebugConfig {

    /**
     * The SDK logs only in a debuggable build of the app.
     */
    public static void readConfig(Context context) {
        LogUtil.isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
