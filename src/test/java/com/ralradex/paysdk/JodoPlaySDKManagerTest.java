/*
 * Drives each static entry point of JodoPlaySDKManager under Robolectric and checks two things.
 * The first is what reached CommandManager, read from its received list of command ids and from
 * its lastParams map keyed by id. The second is what came back through the listeners, collected as
 * strings in answers. setUp resets the shared CommandManager singleton and turns logging back on
 * before each test, because both are static and would otherwise carry over between tests. The
 * unzip and download tests write a real two-entry zip as the main expansion file in the activity's
 * obb folder.
 */
package com.ralradex.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralradex.common.util.LogUtil;
import com.ralradex.paysdk.command.CommandManager;
import com.ralradex.paysdk.interfaces.LoginWithActivityCallbackListener;
import com.ralradex.paysdk.interfaces.UnzipCallbackListener;
import com.ralradex.paysdk.model.JodoPayInfo;
import com.ralradex.paysdk.model.UnzipInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * A game's calls through JodoPlaySDKManager, answered by the SDK core stand-in through the
 * listener or Handler handed in.
 */
@RunWith(RobolectricTestRunner.class)
public class JodoPlaySDKManagerTest {
    private CommandManager sdk;
    private Activity activity;
    /** What came back through the listeners, one entry a callback. */
    private final List<String> answers = new ArrayList<>();
    /**
     * Joins code, uid and token with single spaces, so the tests split each answer back into these
     * three parts by index.
     */
    private final LoginWithActivityCallbackListener login = (code, uid, token) -> answers.add(code + " " + uid + " " + token);

    @Before
    public void setUp() {
        sdk = CommandManager.getInstance();
        // The tests compare sdk.received against exact lists, so the shared singleton has to start
        // each test from a reset.
        sdk.reset();
        // appInit turns this flag off in a non-debuggable app, so it is restored here; the bridge
        // test needs log output.
        LogUtil.isDebug = true;
        // The host's external storage, where the obb folder is.
        ShadowEnvironment.addExternalDir("sdcard");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void appInitHandsTheContextToTheCoreThenSendsAppInit() {
        // Clears the context first, so the assertion below proves that appInit set it rather than
        // an earlier test.
        sdk.context = null;
        JodoPlaySDKManager.appInit(activity.getApplication());

        assertSame(activity.getApplication(), sdk.context);
        assertEquals(Collections.singletonList(CommandBridge.cmdAppInit), sdk.received);
        // The app is not debuggable, so the config turns the SDK's log off.
        assertFalse(LogUtil.isDebug);
    }

    @Test
    public void initSdkAnswersSuccessInEveryForm() {
        // The two-argument and three-argument forms of initSDK send different command ids, yet
        // both answer code 0.
        JodoPlaySDKManager.initSDK(activity, (code, msg) -> answers.add("init " + code));
        JodoPlaySDKManager.initSDK(activity, (code, msg) -> answers.add("init " + code), "fb-app");

        assertEquals(Arrays.asList("init 0", "init 0"), answers);
        assertEquals(Arrays.asList(CommandBridge.cmdSdkInit, CommandBridge.cmdSdkInitMultiParams), sdk.received);
    }

    @Test
    public void signInKeepsTheGuestUntilTheAccountChanges() {
        // isLogin is false before any login, and the first login view turns it true.
        assertFalse(JodoPlaySDKManager.isLogin(activity));
        JodoPlaySDKManager.showLoginView(activity, login);
        assertTrue(JodoPlaySDKManager.isLogin(activity));
        JodoPlaySDKManager.showLoginActivity(activity, login);
        JodoPlaySDKManager.showChangeAccountView(activity, login);
        JodoPlaySDKManager.showChangeAccountActivity(activity, login);

        // Each of the four login and change-account calls answers exactly once.
        assertEquals(4, answers.size());
        String[] first = answers.get(0).split(" "), again = answers.get(1).split(" ");
        String[] changed = answers.get(2).split(" "), changedAgain = answers.get(3).split(" ");
        // Each answer splits into code, uid and token. A repeated login keeps the uid but gets a
        // new token, while each account change gives a uid different from the one before it.
        assertEquals("0", first[0]);
        assertEquals(first[1], again[1]);
        assertNotEquals(first[2], again[2]);
        assertNotEquals(first[1], changed[1]);
        assertNotEquals(changed[1], changedAgain[1]);
    }

    @Test
    public void payAnswersUnpaidUnlessTheTestPays() {
        JodoPayInfo payInfo = new JodoPayInfo();
        payInfo.setCporderid("o-7");
        // Until CommandManager.paid is set, each pay call answers status 4 with the order id; once
        // it is set, the call answers 3.
        JodoPlaySDKManager.showPayView(activity, payInfo, (orderId, status, msg) -> answers.add(orderId + " " + status));
        JodoPlaySDKManager.showPayView(activity, payInfo, "sku", (orderId, status, msg) -> answers.add(orderId + " " + status));
        // paid is a static switch, so it is set on the class and not on the instance.
        CommandManager.paid = true;
        JodoPlaySDKManager.showPayView(activity, payInfo, "sku", (orderId, status, msg) -> answers.add(orderId + " " + status));

        assertEquals(Arrays.asList("o-7 4", "o-7 4", "o-7 3"), answers);
    }

    @Test
    public void roleLoadsOnlyWhenSignedIn() {
        // answers.clear below drops this call's answer, if there is one, along with the login's
        // answer, so the assertion sees only the signed-in call.
        JodoPlaySDKManager.onRoleLoaded(activity, "r1", "Ash", "Server1", 12, (code, msg) -> answers.add(code + " " + msg));
        JodoPlaySDKManager.showLoginView(activity, login);
        answers.clear();
        JodoPlaySDKManager.onRoleLoaded(activity, "r1", "Ash", "Server1", 12, (code, msg) -> answers.add(code + " " + msg));

        // The expected message has the form role, name, id in parentheses, then "loaded on" and
        // the server name, all with code 0.
        assertEquals(Arrays.asList("0 role Ash (r1) loaded on Server1"), answers);
    }

    @Test
    public void quitFinishesAndBackIsNotTaken() {
        // The core does not take the back press, so onBackPressed returns false.
        assertFalse(JodoPlaySDKManager.onBackPressed(activity));
        JodoPlaySDKManager.showQuitGameView(activity);

        // The quit view takes no listener, so the test sees its effect only as the activity
        // finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void facebookLikeAndShareWithoutTheApp() {
        JodoPlaySDKManager.showFaceBookLikeView(activity, "token", code -> answers.add("like " + code));
        JodoPlaySDKManager.showFaceBookShareView(activity, "t", "url", "title", "des", code -> answers.add("share " + code));

        // Both calls answer code 13 in this environment.
        assertEquals(Arrays.asList("like 13", "share 13"), answers);
    }

    @Test
    public void lifecycleStaticsReachTheCoreWithTheActivity() {
        JodoPlaySDKManager.onCreate(activity);
        JodoPlaySDKManager.onStart(activity);
        JodoPlaySDKManager.onResume(activity);
        JodoPlaySDKManager.onPause(activity);
        JodoPlaySDKManager.onStop(activity);
        JodoPlaySDKManager.onDestroy(activity);
        // onActivityResult is called with a null Intent and still reaches the core.
        JodoPlaySDKManager.onActivityResult(activity, 1, 2, null);

        assertEquals(Arrays.asList(CommandBridge.cmdActivityOnCreate, CommandBridge.cmdActivityOnStart, CommandBridge.cmdActivityOnResume,
                CommandBridge.cmdActivityOnPause, CommandBridge.cmdActivityOnStop, CommandBridge.cmdActivityOnDestroy,
                CommandBridge.cmdActivityOnActivityResult), sdk.received);
        // Lifecycle params start with the activity itself, as checked here for onStop.
        assertSame(activity, sdk.lastParams.get(CommandBridge.cmdActivityOnStop)[0]);
    }

    @Test
    public void screenOrientationFollowsSetScreenPortrait() {
        // true maps to sensor portrait and false maps to sensor landscape.
        JodoPlaySDKManager.setScreenPortrait(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, JodoPlaySDKManager.getScreenOrigentation());
        JodoPlaySDKManager.setScreenPortrait(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, JodoPlaySDKManager.getScreenOrigentation());
    }

    @Test
    public void trackingCheckAndStatusCallsReachTheCoreUnderTheirIds() {
        JodoPlaySDKManager.AppsflyTrackEvent(activity, "purchase", Collections.emptyMap());
        JodoPlaySDKManager.spcialInit(activity);
        // checkCM reaches the core even with a null listener.
        JodoPlaySDKManager.checkCM(activity, null);
        // As the expected list below shows, getCIS goes out under cmdGetDis, and both getters
        // return 0 here.
        assertEquals(0, JodoPlaySDKManager.getCIS(activity));
        assertEquals(0, JodoPlaySDKManager.getPIS(activity));

        assertEquals(Arrays.asList(CommandBridge.cmdAppsflyTrackEvent, CommandBridge.cmdSpecialInit, CommandBridge.cmdCheckCm,
                CommandBridge.cmdGetDis, CommandBridge.cmdGetPis), sdk.received);
        // The event name is the first param.
        assertEquals("purchase", sdk.lastParams.get(CommandBridge.cmdAppsflyTrackEvent)[0]);
    }

    @Test
    public void unzipThroughAListenerKeepsFilesUnlessOverridden() throws Exception {
        File folder = new File(activity.getFilesDir(), "res");
        writeExpansionFile();
        // Creates the target folder, so that a.txt can exist with the content "mine" before
        // anything is unzipped.
        new File(folder, "a.txt").getParentFile().mkdirs();
        Files.write(new File(folder, "a.txt").toPath(), "mine".getBytes());
        UnzipInfo info = new UnzipInfo();
        info.setStorageFolderAbsolutePath(folder.getPath());
        UnzipCallbackListener listener = new UnzipCallbackListener() {
            @Override
            public void onProgressCallback(int progress, int totalSize) {
                answers.add(progress + "/" + totalSize);
            }

            @Override
            public void onResultCallback(int resultCode) {
                answers.add("result " + resultCode);
            }
        };

        // Progress counts entries: two entries give 1/2, then 2/2, then result 0.
        JodoPlaySDKManager.unzipExtFile2SpecificFolder(activity, info, listener);
        assertEquals(Arrays.asList("1/2", "2/2", "result 0"), answers);
        // With override off, the existing a.txt keeps "mine", while d/b.txt is extracted together
        // with its subfolder.
        assertEquals("mine", new String(Files.readAllBytes(new File(folder, "a.txt").toPath())));
        assertEquals("bee", new String(Files.readAllBytes(new File(folder, "d/b.txt").toPath())));

        // With override on, the zip's content "ay" replaces a.txt.
        info.setEnableOverride(true);
        JodoPlaySDKManager.unzipExtFile2SpecificFolder(activity, info, listener);
        assertEquals("ay", new String(Files.readAllBytes(new File(folder, "a.txt").toPath())));

        answers.clear();
        // A file that is not a zip, and then a missing file, both end in result 1 with no progress
        // callbacks.
        Files.write(expansionFile().toPath(), "not a zip".getBytes());
        JodoPlaySDKManager.unzipExtFile2SpecificFolder(activity, info, listener);
        expansionFile().delete();
        JodoPlaySDKManager.unzipExtFile2SpecificFolder(activity, info, listener);
        assertEquals(Arrays.asList("result 1", "result 1"), answers);
    }

    @Test
    public void unzipAndDownloadThroughAHandler() throws Exception {
        // The handler runs on the main looper, so its messages are recorded only once the looper
        // is idled.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.what + " " + msg.arg1 + " " + msg.arg2);
            }
        };
        // The handler-based unzip is expected to write here, as the isFile check below shows.
        File folder = activity.getExternalFilesDir(null);
        writeExpansionFile();

        JodoPlaySDKManager.unzipExtResourceFilesToSpecificFolder(activity, "main", true, handler);
        shadowOf(Looper.getMainLooper()).idle();
        // Each message is recorded as what, arg1, arg2: 200 carries progress i of 2, and 201
        // carries result 0 with arg2 0.
        assertEquals(Arrays.asList("200 1 2", "200 2 2", "201 0 0"), answers);
        assertTrue(new File(folder, "d/b.txt").isFile());

        answers.clear();
        UnzipInfo info = new UnzipInfo();
        info.setStorageFolderAbsolutePath(folder.getPath());
        // The size is read before the file is deleted, and the 199 message reports it as both arg1
        // and arg2.
        int size = (int) expansionFile().length();
        JodoPlaySDKManager.startDownload(activity, info, handler);
        expansionFile().delete();
        JodoPlaySDKManager.startDownload(activity, info, handler);
        shadowOf(Looper.getMainLooper()).idle();
        // With the file present, download gives 199 and the size, then the same unzip sequence.
        // With the file deleted, it gives only 201 with arg1 1.
        assertEquals(Arrays.asList("199 " + size + " " + size, "200 1 2", "200 2 2", "201 0 0", "201 1 0"), answers);
    }

    @Test
    public void bridgeLogsAFailedCallAndDoesNotThrow() {
        // The null context makes the call fail inside; the bridge logs the NullPointerException
        // under the SDK tag and does not throw.
        CommandBridge.invoke(CommandBridge.cmdAppInit, null);

        assertTrue(ShadowLog.getLogsForTag("JodoPlaySDK").get(0).msg.contains("NullPointerException"));
        // Nothing reaches the core when the call fails.
        assertTrue(sdk.received.isEmpty());
    }

    private File expansionFile() throws Exception {
        // The name has the form main, version code, package name, then obb, all in the obb dir.
        // For example, version code 1 and package p give main.1.p.obb.
        int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        return new File(activity.getObbDir(), "main." + versionCode + "." + activity.getPackageName() + ".obb");
    }

    /** A two-file zip, a.txt and d/b.txt, as the main expansion file. */
    private void writeExpansionFile() throws Exception {
        // Overwrites any earlier file. Each entry is closed when the next one starts or when the
        // stream closes.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(expansionFile()))) {
            zip.putNextEntry(new ZipEntry("a.txt"));
            zip.write("ay".getBytes());
            zip.putNextEntry(new ZipEntry("d/b.txt"));
            zip.write("bee".getBytes());
        }
    }
}
