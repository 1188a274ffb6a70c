/*
 * Static entry points for the SDK, almost all of which forward their arguments to CommandBridge as
 * a named command with an InvokeParam. Each InvokeParam carries the caller's context and the
 * call's own arguments. The screen orientation is the only state kept in this class. appInit is
 * the one method here that calls CommandBridge.init, and it does so after reading the debug config
 * and running AppInitializer, just before sending its own command. The two int getters send a
 * command and then read a value back for that same command.
 */
package com.ralradex.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.ralradex.common.IPublic;
import com.ralradex.common.JodoDebugConfig;
import com.ralradex.common.util.LogUtil;
import com.ralradex.paysdk.command.InvokeParam;
import com.ralradex.paysdk.config.JodoInitParams;
import com.ralradex.paysdk.facade.AppInitializer;
import com.ralradex.paysdk.facade.SdkFacade;
import com.ralradex.paysdk.interfaces.CMCallbackListener;
import com.ralradex.paysdk.interfaces.FaceBookLikeCallbaskListener;
import com.ralradex.paysdk.interfaces.FaceBookShareCallbaskListener;
import com.ralradex.paysdk.interfaces.InitCallbackListener;
import com.ralradex.paysdk.interfaces.LoginCallbackListener;
import com.ralradex.paysdk.interfaces.LoginWithActivityCallbackListener;
import com.ralradex.paysdk.interfaces.OrderCallbackListener;
import com.ralradex.paysdk.interfaces.QuitGameCallback;
import com.ralradex.paysdk.model.JodoPayInfo;

import java.util.Date;
import java.util.Map;

public final class JodoPlaySDKManager extends SdkFacade implements IPublic {
    /**
     * Shared by every caller in the process; it starts as sensor landscape until setScreenPortrait
     * changes it, and getScreenOrigentation reads it back.
     */
    private static int ActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;//设置屏幕方向

    public static void AppsflyTrackEvent(Context context, String eventName, Map map) {
        CommandBridge.invoke(CommandBridge.cmdAppsflyTrackEvent, InvokeParam.Create().setContext(context).setParams(eventName, map));
    }

    public static void appInit(Context context) {
        // The steps run in order, so a failure in reading the config or in initializing skips the
        // bridge setup and the cmdAppInit command.
        try {
            LogUtil.e("appInit @ " + new Date());
            JodoDebugConfig.readConfig(context);
            AppInitializer.initialize(context);
            CommandBridge.init(context);
            CommandBridge.invoke(CommandBridge.cmdAppInit, InvokeParam.Create().setContext(context));
        } catch (Exception ex) {
            // Any exception is logged and swallowed, so the caller gets no sign that
            // initialization failed.
            LogUtil.e(ex);
        }
    }


    public static void checkCM(Context context, CMCallbackListener backListener) {
        CommandBridge.invoke(CommandBridge.cmdCheckCm, InvokeParam.Create().setContext(context).setParams(backListener));
    }

    public static int getCIS(Context context) {
        // cmdGetDis is dispatched twice: once here as a plain command with a null parameter, then
        // again to fetch a result.
        CommandBridge.invoke(CommandBridge.cmdGetDis, InvokeParam.Create().setContext(context).setParams(null));
        // The context is passed both as the invocation context and as the trailing argument, with
        // an empty string between them; the result is cast to int for the caller.
        return (int) CommandBridge.invokeReturnValue(context, CommandBridge.cmdGetDis, "",context);
    }

    public static int getPIS(Context context) {
        // Follows the same two-step pattern as getCIS, using cmdGetPis for both the command and
        // the result.
        CommandBridge.invoke(CommandBridge.cmdGetPis, InvokeParam.Create().setContext(context).setParams(null));
        return (int) CommandBridge.invokeReturnValue(context, CommandBridge.cmdGetPis, "", context);
    }

    /**
     * 设置竖屏状态
     */
    public static void setScreenPortrait(boolean isPortrait) {
        // Both choices are sensor-driven, so the device may still flip between the two portrait or
        // the two landscape directions.
        if (isPortrait) {
            ActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        } else {
            ActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
    }

    public static int getScreenOrigentation() {
        return ActivityOrientation;
    }

    public static void initSDK(Activity activity, InitCallbackListener initCallbackListener) {
        // A call with just an activity and a listener resolves here rather than to the varargs
        // overload, because Java prefers fixed-arity methods; it sends cmdSdkInit with null init
        // params.
        initSDK(activity, null, initCallbackListener);
    }

    protected static void initSDK(Activity activity, JodoInitParams params, InitCallbackListener initCallbackListener) {
        CommandBridge.invoke(CommandBridge.cmdSdkInit, InvokeParam.Create().setContext(activity).setParams(activity, params, initCallbackListener));
    }

    public static void initSDK(Activity context, InitCallbackListener backListener, Object... objects) {
        // This overload uses its own command, and the extra objects travel as a single array
        // argument after the activity and listener.
        CommandBridge.invoke(CommandBridge.cmdSdkInitMultiParams, InvokeParam.Create().setContext(context).setParams(context, backListener, objects));

    }

    public static void showLoginActivity(Context context, LoginWithActivityCallbackListener loginCallbackListener) {
        CommandBridge.invoke(CommandBridge.cmdShowLoginActivity, InvokeParam.Create().setContext(context).setParams(loginCallbackListener));
    }


    public static void showChangeAccountActivity(Context context, LoginWithActivityCallbackListener loginCallbackListener) {
        CommandBridge.invoke(CommandBridge.cmdChangeAccountActivity, InvokeParam.Create().setContext(context).setParams(loginCallbackListener));
    }


    public static void showChangeAccountView(Context context, LoginCallbackListener loginCallbackListener) {
        CommandBridge.invoke(CommandBridge.cmdChangeAccountView, InvokeParam.Create().setContext(context).setParams(loginCallbackListener));
    }

    public static void showLoginView(Context context, LoginCallbackListener loginCallbackListener) {
        CommandBridge.invoke(CommandBridge.cmdShowLoginView, InvokeParam.Create().setContext(context).setParams(loginCallbackListener));
    }

    public static void showPayView(Context context, JodoPayInfo payInfo, OrderCallbackListener orderCallbackListener) {
        // The plain pay view sends cmdShowPayView; giving a SKU id selects the separate
        // cmdShowPayViewWithSkuid command.
        CommandBridge.invoke(CommandBridge.cmdShowPayView, InvokeParam.Create().setContext(context).setParams(payInfo, orderCallbackListener));
    }

    public static void showPayView(Context context, JodoPayInfo payInfo, String skuID, OrderCallbackListener orderCallbackListener) {
        CommandBridge.invoke(CommandBridge.cmdShowPayViewWithSkuid, InvokeParam.Create().setContext(context).setParams(payInfo, skuID, orderCallbackListener));
    }


    /**
     * 显示退出界面
     */
    public static void showQuitGameView(final Activity activity) {
        // Delegates with a null callback, so the quit view is shown without any result being
        // reported back.
        showQuitGameView(activity, null);
    }

    /**
     * 显示退出界面
     */
    public static void showQuitGameView(final Activity activity, QuitGameCallback quitGameCallback) {
        // The activity is sent both as the invocation context and as the first parameter.
        CommandBridge.invoke(CommandBridge.cmdShowQuitView, InvokeParam.Create().setContext(activity).setParams(activity, quitGameCallback));
    }

    /**
     * 显示FaceBook赞界面
     */
    public static void showFaceBookLikeView(Context context, String faceBookToken, FaceBookLikeCallbaskListener fbLikeCallbaskListener) {
        CommandBridge.invoke(CommandBridge.cmdShowFacebookLikeView, InvokeParam.Create().setContext(context).setParams(faceBookToken, fbLikeCallbaskListener));
    }

    /**
     * 显示FaceBook分享界面
     */
    public static void showFaceBookShareView(Context context, String taskId, String shareUrl, String title, String description, FaceBookShareCallbaskListener fbShareCallbaskListener) {
        // The share arguments are passed in a fixed order (task id, URL, title, description,
        // listener), and the command's handler receives them positionally.
        CommandBridge.invoke(CommandBridge.cmdShowFacebookShareView, InvokeParam.Create().setContext(context).setParams(taskId, shareUrl, title, description, fbShareCallbaskListener));
    }

    public static void spcialInit(Activity activity) {
        // Like the quit view, this passes the activity both as the context and as its only
        // parameter.
        CommandBridge.invoke(CommandBridge.cmdSpecialInit, InvokeParam.Create().setContext(activity).setParams(activity));
    }
}
