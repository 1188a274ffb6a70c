/*
 * Static forwards for activity lifecycle, role, login-state and resource download/unzip calls,
 * each passing an InvokeParam or query through CommandBridge. Two methods read a boolean back via
 * invokeReturnValue. The rest return nothing and rely on callbacks, listeners or Handlers passed
 * inside the parameters.
 */
package com.ralradex.paysdk.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ralradex.paysdk.CommandBridge;
import com.ralradex.paysdk.command.InvokeParam;
import com.ralradex.paysdk.interfaces.RoleLoadedCallbackListener;
import com.ralradex.paysdk.interfaces.UnzipCallbackListener;
import com.ralradex.paysdk.model.UnzipInfo;

public class SdkFacade {

    public static boolean isLogin(Context context) {
        // Queries login state by sending the show_login_view command ID with sub-command
        // "isLogin". The result is unboxed from the manager's Boolean.
        return (boolean) CommandBridge.invokeReturnValue(context, CommandBridge.cmdShowLoginView, "isLogin", context);
    }

    public static void onActivityResult(Activity activity, int requestCode, int responseCode, Intent data) {
        // requestCode and responseCode are boxed into the parameter list after the activity.
        CommandBridge.invoke(CommandBridge.cmdActivityOnActivityResult, InvokeParam.Create().setContext(activity).setParams(activity, requestCode, responseCode, data));
    }

    public static boolean onBackPressed(Activity activity) {
        // Returns the manager's Boolean for the "backpressed" sub-command, unboxed.
        return (boolean) CommandBridge.invokeReturnValue(activity, CommandBridge.cmdActivityOnBackPressed, "backpressed", activity);
    }

    public static void onCreate(Activity activity) {
        CommandBridge.invoke(CommandBridge.cmdActivityOnCreate, InvokeParam.Create().setContext(activity).setParams(activity));
    }

    public static void onDestroy(Activity activity) {
        CommandBridge.invoke(CommandBridge.cmdActivityOnDestroy, InvokeParam.Create().setContext(activity).setParams(activity));
    }

    public static void onPause(Activity activity) {
        CommandBridge.invoke(CommandBridge.cmdActivityOnPause, InvokeParam.Create().setContext(activity).setParams(activity));
    }

    public static void onResume(Activity activity) {
        CommandBridge.invoke(CommandBridge.cmdActivityOnResume, InvokeParam.Create().setContext(activity).setParams(activity));
    }


    public static void onRoleLoaded(Context context, String roleId, String roleName, String serverName, int level, RoleLoadedCallbackListener backListener) {
        // level is boxed, and the listener is the last parameter.
        CommandBridge.invoke(CommandBridge.cmdOnRoleLoaded, InvokeParam.Create().setContext(context).setParams(roleId, roleName, serverName, level, backListener));
    }

    public static void onStart(Activity activity) {
        CommandBridge.invoke(CommandBridge.cmdActivityOnStart, InvokeParam.Create().setContext(activity).setParams(activity));
    }

    public static void onStop(Activity activity) {
        CommandBridge.invoke(CommandBridge.cmdActivityOnStop, InvokeParam.Create().setContext(activity).setParams(activity));
    }

    public static void startDownload(Context context, UnzipInfo unzipInfo, Handler handler) {
        // Progress is reported through the given Handler, not through a listener.
        CommandBridge.invoke(CommandBridge.cmdStartDownloadZip, InvokeParam.Create().setContext(context).setParams(unzipInfo, handler));
    }


    public static void unzipExtFile2SpecificFolder(final Context context, final UnzipInfo unzipInfo, final UnzipCallbackListener unzipListener) {
        // Uses its own command ID and takes a listener, unlike the Handler-based overloads below.
        CommandBridge.invoke(CommandBridge.cmdUnzipExtFile, InvokeParam.Create().setContext(context).setParams(unzipInfo, unzipListener));
    }

    public static void unzipExtResourceFilesToSpecificFolder(final Context context, final UnzipInfo unzipInfo, final Handler handler) {
        // All three unzipExtResourceFilesToSpecificFolder overloads send the same command ID with
        // different parameter shapes: (unzipInfo, handler), (type, isLandScape, handler) or (type,
        // isLandScape, isHD, handler).
        CommandBridge.invoke(CommandBridge.cmdUnzipExtResourceFiles, InvokeParam.Create().setContext(context).setParams(unzipInfo, handler));

    }


    public static void unzipExtResourceFilesToSpecificFolder(final Context context, final String type, final boolean isLandScape,
                                                             final Handler mHandler) {
        CommandBridge.invoke(CommandBridge.cmdUnzipExtResourceFiles, InvokeParam.Create().setContext(context).setParams(type, isLandScape, mHandler));
    }

    public static void unzipExtResourceFilesToSpecificFolder(final Context context, final String type, final boolean isLandScape, final boolean isHD,
                                                             final Handler mHandler) {
        // The four-argument shape adds isHD between isLandScape and the Handler.
        CommandBridge.invoke(CommandBridge.cmdUnzipExtResourceFiles, InvokeParam.Create().setContext(context).setParams(type, isLandScape, isHD, mHandler));
    }
}
