/*
 * Every public call here ends in one of two shapes. Either a command ID plus an InvokeParam goes
 * to the manager's invoke, or a command ID, a sub-command string and extra arguments go to
 * returnValue. init hands the manager its Context. Each entry first runs loadCommandManager and
 * then resolves its own Method once. Any failure is logged and swallowed: init and invoke return
 * normally, and invokeReturnValue returns null.
 */
package com.ralradex.paysdk;

import android.content.Context;

import com.ralradex.common.util.LogUtil;
import com.ralradex.common.util.ReflactUtil;
import com.ralradex.paysdk.command.InvokeParam;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reaches com.ralradex.paysdk.command.CommandManager only by reflection, loading it through the
 * caller's class loader. The class, its singleton and each method are cached in static fields
 * after the first successful lookup.
 */
public final class CommandBridge {

    /**
     * Command IDs are sent verbatim as the first argument to the manager. They are public and
     * non-final, so a reassignment changes what every later call sends.
     */
    public static String cmdAppInit = "app_init";
    public static String cmdSdkInit = "sdk_init";
    public static String cmdCheckCm = "command_check_cm";
    public static String cmdSdkInitMultiParams = "command_sdk_init_with_muti_params";
    public static String cmdSpecialInit = "special_init";
    public static String cmdAppsflyTrackEvent = "appsfly_track_event";
    public static String cmdShowPayView = "show_pay_view";
    public static String cmdShowPayViewWithSkuid = "show_pay_view_with_skuid";
    public static String cmdShowLoginView = "show_login_view";
    public static String cmdGetDis = "GET_DIS";
    public static String cmdGetPis = "GET_PIS";
    public static String cmdShowLoginActivity = "show_login_activity";
    public static String cmdShowQuitView = "show_quit_view";
    public static String cmdShowFacebookLikeView = "show_facebook_like_view";
    public static String cmdShowFacebookShareView = "show_facebook_share_view";
    public static String cmdChangeAccountView = "change_account_view";
    public static String cmdChangeAccountActivity = "change_account_activity";
    public static String cmdShowGmView = "show_gm_view";
    public static String cmdShowAgreement = "show_agreement";
    public static String cmdShowRegetPswView = "show_reget_psw_view";
    public static String cmdShowAccountManageView = "show_account_manage_view";
    public static String cmdOnSdkInitFinished = "on_sdk_init_finished";
    public static String cmdActivityOnCreate = "activity_on_create";
    public static String cmdActivityOnResume = "activity_on_resume";
    public static String cmdActivityOnPause = "activity_on_pause";
    public static String cmdActivityOnStart = "activity_on_start";
    public static String cmdActivityOnStop = "activity_on_stop";
    public static String cmdActivityOnDestroy = "activity_on_destroy";
    public static String cmdActivityOnBackPressed = "activity_on_backpressed";
    public static String cmdActivityOnActivityResult = "activity_on_activityresult";
    public static String cmdOnRoleLoaded = "on_roleloaded";

    /**
     * Download and unzip command IDs; SdkFacade uses them.
     */
    public static String cmdStartDownloadZip = "start_download_zip";
    public static String cmdUnzipExtFile = "UnzipExtFile2SpecificFolder";
    public static String cmdUnzipExtResourceFiles = "UnzipExtResourceFiles2SpecificFolderCmd";

    /**
     * Both fields stay null until a lookup succeeds. A failed call leaves them null, so the next
     * call retries.
     */
    private static Class commandManagerClass;
    private static Object commandManager;

    /**
     * Each step is guarded by its own null check, so a repeated call costs two field reads. If
     * getInstance throws, the class stays cached and only the instance is retried later.
     * Exceptions propagate to the public callers, which log them.
     */
    private static void loadCommandManager(Context context) throws ClassNotFoundException, IllegalAccessException, InvocationTargetException {
        Method method;
        if (commandManagerClass == null)
            commandManagerClass = context.getClassLoader().loadClass("com.ralradex.paysdk.command.CommandManager");
        if (commandManager == null) {
            method = ReflactUtil.getMethod(commandManagerClass, "getInstance");
            // A null target means getInstance has to be static for this call to succeed.
            commandManager = method.invoke(null);
        }
    }
    private static Method returnValueMethod;
    /**
     * Returns whatever the manager's returnValue produces, or null if loading, lookup or the call
     * throws.
     */
    public static Object invokeReturnValue(Context context, String commandID, String subCommandId, Object... objs) {
        Object rlt = null;
        try {
            loadCommandManager(context);

            if (returnValueMethod == null) {
                returnValueMethod = ReflactUtil.getMethod(commandManagerClass, "returnValue");
            }
            // Method.invoke receives three arguments, so returnValue gets objs as one Object[]
            // third parameter rather than spread out. For example, invokeReturnValue(ctx,
            // "GET_DIS", "", ctx) passes ("GET_DIS", "", [ctx]).
            rlt = returnValueMethod.invoke(commandManager, commandID, subCommandId, objs);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return rlt;
    }


    private static Method initMethod;

    public static void init(Context context) {
        try {
            loadCommandManager(context);
            if (initMethod == null)
                initMethod = ReflactUtil.getMethod(commandManagerClass, "init");
            // The Context given here is the only argument passed to the manager's init.
            initMethod.invoke(commandManager, context);
        } catch (Exception ex) {
            LogUtil.e(ex);
        }
    }

    private static Method invokeMethod;

    /**
     * The class loader comes from invokeParam.getContext(). A null invokeParam, or a null context
     * before the class is cached, throws inside the try and is only logged.
     */
    public static void invoke(String commandId, InvokeParam invokeParam) {
        try {
            loadCommandManager(invokeParam.getContext());
            if (invokeMethod == null)
                invokeMethod = ReflactUtil.getMethod(commandManagerClass, "invoke");
            invokeMethod.invoke(commandManager, commandId, invokeParam);
        } catch (Exception ex) {
            LogUtil.e(ex);
        }
    }
}
