/*
 * Stand-in for the SDK core that CommandBridge reaches by reflection (sign-in, billing, Facebook,
 * tracking, the expansion-file download), which is not rebuilt here. It answers each command
 * through the listener or Handler it was given: sign-in signs in a guest account that it makes,
 * billing answers unpaid unless a test sets paid, and the expansion file is unzipped for real.
 */
package com.ralradex.paysdk.command;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.ralradex.paysdk.CommandBridge;
import com.ralradex.paysdk.interfaces.FaceBookLikeCallbaskListener;
import com.ralradex.paysdk.interfaces.FaceBookShareCallbaskListener;
import com.ralradex.paysdk.interfaces.InitCallbackListener;
import com.ralradex.paysdk.interfaces.LoginCallbackListener;
import com.ralradex.paysdk.interfaces.OrderCallbackListener;
import com.ralradex.paysdk.interfaces.RoleLoadedCallbackListener;
import com.ralradex.paysdk.interfaces.UnzipCallbackListener;
import com.ralradex.paysdk.model.JodoPayInfo;
import com.ralradex.paysdk.model.UnzipInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static com.ralradex.paysdk.JodoPlaySDKStatusCode.*;

public class CommandManager {
    private static final String TAG = "CommandManager";
    private static CommandManager instance;

    /** Only a test's own call sets it; orders then answer ORDER_SUCCESS. */
    public static boolean paid = false;

    /** The context init got, every command id received in order, and the params each last came with. */
    public Context context;
    public final List<String> received = new ArrayList<>();
    public final Map<String, Object[]> lastParams = new HashMap<>();

    private String uid;
    private boolean signedIn;

    public static synchronized CommandManager getInstance() {
        if (instance == null)
            instance = new CommandManager();
        return instance;
    }

    public void init(Context context) {
        Log.i(TAG, "init " + context);
        this.context = context;
    }

    /** For tests: signed out, no guest account, unpaid, nothing received. */
    public void reset() {
        received.clear();
        lastParams.clear();
        uid = null;
        signedIn = false;
        paid = false;
    }

    public void invoke(String commandId, InvokeParam param) {
        Object[] p = param.getParams();
        Context ctx = param.getContext();
        Log.i(TAG, commandId + " " + Arrays.deepToString(p));
        received.add(commandId);
        lastParams.put(commandId, p);

        if (commandId.equals(CommandBridge.cmdSdkInit)) {
            ((InitCallbackListener) p[2]).onSdkInitFinished(answer(commandId, SUCCESS), "sdk initialized");
        } else if (commandId.equals(CommandBridge.cmdSdkInitMultiParams)) {
            ((InitCallbackListener) p[1]).onSdkInitFinished(answer(commandId, SUCCESS), "sdk initialized");
        } else if (commandId.equals(CommandBridge.cmdShowLoginView) || commandId.equals(CommandBridge.cmdShowLoginActivity)) {
            signIn((LoginCallbackListener) p[0]);
        } else if (commandId.equals(CommandBridge.cmdChangeAccountView) || commandId.equals(CommandBridge.cmdChangeAccountActivity)) {
            uid = null;
            signIn((LoginCallbackListener) p[0]);
        } else if (commandId.equals(CommandBridge.cmdShowPayView)) {
            pay((JodoPayInfo) p[0], (OrderCallbackListener) p[1]);
        } else if (commandId.equals(CommandBridge.cmdShowPayViewWithSkuid)) {
            pay((JodoPayInfo) p[0], (OrderCallbackListener) p[2]);
        } else if (commandId.equals(CommandBridge.cmdOnRoleLoaded)) {
            RoleLoadedCallbackListener listener = (RoleLoadedCallbackListener) p[4];
            if (signedIn)
                listener.onRoleLoadedFinished(answer(commandId, SUCCESS), "role " + p[1] + " (" + p[0] + ") loaded on " + p[2]);
            else
                listener.onRoleLoadedFinished(answer(commandId, ROLE_LOADED_FAIL), "not signed in");
        } else if (commandId.equals(CommandBridge.cmdShowFacebookLikeView)) {
            ((FaceBookLikeCallbaskListener) p[1]).onFaceBookLikeCallBack(answer(commandId, hasFacebook(ctx) ? FBLIKE_CALLBACK_LIKE : FBLIKE_CALLBACK_NOFACEBOOK));
        } else if (commandId.equals(CommandBridge.cmdShowFacebookShareView)) {
            ((FaceBookShareCallbaskListener) p[4]).onFaceBookShareCallBack(answer(commandId, hasFacebook(ctx) ? SUCCESS : FBLIKE_CALLBACK_NOFACEBOOK));
        } else if (commandId.equals(CommandBridge.cmdShowQuitView)) {
            // No quit dialog here: the quit counts as confirmed.
            ((Activity) p[0]).finish();
        } else if (commandId.equals(CommandBridge.cmdUnzipExtFile)) {
            unzip(ctx, (UnzipInfo) p[0], p[1]);
        } else if (commandId.equals(CommandBridge.cmdUnzipExtResourceFiles)) {
            Object to = p[p.length - 1];
            if (p[0] instanceof UnzipInfo)
                unzip(ctx, (UnzipInfo) p[0], to);
            else
                unzip(ctx, (String) p[0], ctx.getExternalFilesDir(null), true, to);
        } else if (commandId.equals(CommandBridge.cmdStartDownloadZip)) {
            // No download server here: an expansion file already in the obb folder counts as downloaded.
            File obb = obbFile(ctx, "main");
            if (obb.isFile())
                report(p[1], ADD_DOWNLOAD_PROGRESS, (int) obb.length(), (int) obb.length());
            unzip(ctx, (UnzipInfo) p[0], p[1]);
        }
    }

    public Object returnValue(String commandId, String subCommandId, Object[] objs) {
        Log.i(TAG, "returnValue " + commandId + " " + subCommandId);
        if (commandId.equals(CommandBridge.cmdShowLoginView) && "isLogin".equals(subCommandId))
            return signedIn;
        if (commandId.equals(CommandBridge.cmdActivityOnBackPressed))
            return false;
        if (commandId.equals(CommandBridge.cmdGetDis) || commandId.equals(CommandBridge.cmdGetPis))
            return 0;
        return null;
    }

    private void signIn(LoginCallbackListener listener) {
        if (uid == null)
            uid = "guest-" + UUID.randomUUID();
        signedIn = true;
        listener.onLoginCallback(answer("sign-in", SUCCESS), uid, UUID.randomUUID().toString());
    }

    private void pay(JodoPayInfo payInfo, OrderCallbackListener listener) {
        if (paid)
            listener.onOrderCallback(payInfo.getCporderid(), answer("order " + payInfo.getCporderid(), ORDER_SUCCESS), "paid");
        else
            listener.onOrderCallback(payInfo.getCporderid(), answer("order " + payInfo.getCporderid(), ORDER_FAILED), "not paid: no billing here");
    }

    private static boolean hasFacebook(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static File obbFile(Context context, String type) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package info", e);
        }
        return new File(context.getObbDir(), type + "." + versionCode + "." + context.getPackageName() + ".obb");
    }

    /** The main expansion file into the UnzipInfo's folder. */
    private static void unzip(Context context, UnzipInfo info, Object to) {
        unzip(context, "main", new File(info.getStorageFolderAbsolutePath()), info.isEnableOverride(), to);
    }

    /** Progress after each entry, then the result: 0 done, 1 no expansion file or not a zip. */
    private static void unzip(Context context, String type, File folder, boolean override, Object to) {
        File obb = obbFile(context, type);
        int code = 1;
        if (obb.isFile()) {
            try (ZipFile zip = new ZipFile(obb)) {
                int done = 0;
                for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = entries.nextElement();
                    File out = new File(folder, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                    } else if (override || !out.exists()) {
                        out.getParentFile().mkdirs();
                        try (InputStream in = zip.getInputStream(entry)) {
                            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                    report(to, UNZIP_PROGRESS, ++done, zip.size());
                }
                code = 0;
            } catch (IOException e) {
                Log.e(TAG, "unzip " + obb, e);
            }
        } else {
            Log.e(TAG, "no expansion file " + obb);
        }
        report(to, UNZIP_RESULT, answer("unzip of " + obb.getName(), code), 0);
    }

    private static int answer(String what, int code) {
        Log.i(TAG, what + " answers " + code);
        return code;
    }

    private static void report(Object to, int what, int arg1, int arg2) {
        if (to instanceof UnzipCallbackListener) {
            UnzipCallbackListener listener = (UnzipCallbackListener) to;
            if (what == UNZIP_RESULT)
                listener.onResultCallback(arg1);
            else
                listener.onProgressCallback(arg1, arg2);
        } else {
            Handler handler = (Handler) to;
            handler.sendMessage(handler.obtainMessage(what, arg1, arg2));
        }
    }
}
