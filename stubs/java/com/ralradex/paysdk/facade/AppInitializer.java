/*
 * Stand-in for the SDK's start of its third-party services (tracking, Facebook, billing), which
 * are not rebuilt here: it only logs the start.
 */
package com.ralradex.paysdk.facade;

import android.content.Context;
import android.util.Log;

public final class AppInitializer {

    public static void initialize(Context context) {
        Log.i("AppInitializer", "third-party services started for " + context.getPackageName());
    }
}
