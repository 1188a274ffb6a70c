/*
 * Builds MainActivity through Robolectric's full create, start and resume lifecycle. It checks how
 * the activity's methods for the Unity side turn into CommandManager commands, UnityPlayer
 * messages, toasts and intents. setUp resets the shared CommandManager, clears the recorded Unity
 * messages and empties the cached device id, because all three are static and would carry over
 * between tests. PAY is a JSON order template whose goodId String.format fills in; the recharge
 * tests vary that field or remove the orderId key.
 */
package com.vellator.fay.hg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.ralradex.paysdk.CommandBridge;
import com.ralradex.paysdk.JodoPlaySDKManager;
import com.ralradex.paysdk.command.CommandManager;
import com.ralradex.paysdk.interfaces.LoginCallbackListener;
import com.ralradex.paysdk.model.UnzipInfo;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The game's calls, through MainActivity built as Android builds it and the SDK core stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Every value here is a string, the price and role level included.
	 */
	private static final String PAY = "{\"orderId\":\"o-1\",\"goodId\":\"%s\",\"serverId\":\"s1\",\"serverName\":\"Server1\","
			+ "\"userId\":\"u1\",\"roleId\":\"r1\",\"roleLv\":\"12\",\"roleName\":\"Ash\",\"gameVer\":\"1.0\",\"price\":\"0.99\",\"extraData\":\"x\"}";

	private CommandManager sdk;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		sdk = CommandManager.getInstance();
		sdk.reset();
		UnityPlayer.messages.clear();
		// GetImei caches its value in this static field, so it is emptied to let the device-id
		// test see a fresh read.
		MainActivity.mImei = "";
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void startTellsTheSdkHandsOnTheUnzipAndStartsPushService() {
		// During startup the unzip command is sent between onCreate and onStart.
		assertEquals(Arrays.asList(CommandBridge.cmdActivityOnCreate, CommandBridge.cmdUnzipExtFile,
				CommandBridge.cmdActivityOnStart, CommandBridge.cmdActivityOnResume), sdk.received);
		Object[] unzip = sdk.lastParams.get(CommandBridge.cmdUnzipExtFile);
		// The unzip target is the external files dir, and the activity itself is the second param.
		assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), ((UnzipInfo) unzip[0]).getStorageFolderAbsolutePath());
		assertSame(activity, unzip[1]);
		assertSame(activity, MainActivity.mSelf);
		// Startup leaves the SDK in sensor landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, JodoPlaySDKManager.getScreenOrigentation());
		// The application shadow records the push service start; the service does not actually
		// run.
		Intent service = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void startLeavesARunningPushServiceAlone() {
		// Marks PushService as already running, so the second activity start below has to skip
		// starting it.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(activity, PushService.class);
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(Collections.singletonList(running));
		// Drops the start recorded by setUp's activity, so the null check sees only what the new
		// activity does.
		shadowOf(activity.getApplication()).clearStartedServices();

		Robolectric.buildActivity(MainActivity.class).setup();

		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
	}

	@Test
	public void lifecycleReachesTheSdk() {
		// Clears the startup commands, so only the calls below are compared.
		sdk.reset();
		activity.onActivityResult(7, 1, null);
		controller.pause().stop().destroy();

		assertEquals(Arrays.asList(CommandBridge.cmdActivityOnActivityResult, CommandBridge.cmdActivityOnPause,
				CommandBridge.cmdActivityOnStop, CommandBridge.cmdActivityOnDestroy), sdk.received);
		// onActivityResult forwards the activity, request code, result code and data, in that
		// order.
		assertEquals(Arrays.asList(activity, 7, 1, null), Arrays.asList(sdk.lastParams.get(CommandBridge.cmdActivityOnActivityResult)));
	}

	@Test
	public void initHandsTheFacebookAppIdToTheSdk() {
		activity.Init("g1");

		Object[] params = sdk.lastParams.get(CommandBridge.cmdSdkInitMultiParams);
		assertSame(activity, params[0]);
		// The third param is an array that holds the app id.
		assertEquals(Arrays.asList("YOUR_FACEBOOK_APP_ID"), Arrays.asList((Object[]) params[2]));
	}

	@Test
	public void loginKeepsUidAndTokenAndNotifiesUnity() {
		activity.Login("a", "b");

		String uid = activity.GetUid();
		String token = activity.GetToken();
		assertTrue(uid.length() > 0 && token.length() > 0);
		// A successful login sends exactly one Unity message.
		assertEquals(Arrays.asList("KKAndroidSdkMgr/LoginNotify/Successful"), UnityPlayer.messages);
		assertEquals("1001", activity.GetChannelId());

		// Code 1, the login view closed, changes nothing.
		LoginCallbackListener listener = (LoginCallbackListener) sdk.lastParams.get(CommandBridge.cmdShowLoginView)[0];
		listener.onLoginCallback(1, "other", "other");
		assertEquals(uid, activity.GetUid());
		assertEquals(token, activity.GetToken());
		assertEquals(1, UnityPlayer.messages.size());
	}

	@Test
	public void rechargeSignedOutAsksForLogin() {
		activity.AsyncRecharge(String.format(PAY, "10654595"));

		// Without a login, recharge only shows a toast and sends no pay command.
		assertEquals("Please login first", ShadowToast.getTextOfLatestToast());
		assertFalse(sdk.received.contains(CommandBridge.cmdShowPayViewWithSkuid));
	}

	@Test
	public void rechargeSendsThePriceTableOrderAndNotifiesOnlyAPaidOne() {
		activity.Login("a", "b");
		UnityPlayer.messages.clear();

		activity.AsyncRecharge(String.format(PAY, "10654595"));
		Object[] params = sdk.lastParams.get(CommandBridge.cmdShowPayViewWithSkuid);
		// The price string 0.99 becomes 99, ext carries the goodId, priceFixed is true, and the
		// product name comes from the good's entry.
		assertEquals("JodoPayInfo{serverid=s1, servername=Server1, rolename=Ash, rolelevel=12, productName=60 Crystals, "
				+ "price=99, ext=10654595, cporderid=o-1, priceFixed=true}", params[0].toString());
		assertEquals("10654595", params[1]);
		// An unpaid order sends no Unity message.
		assertTrue(UnityPlayer.messages.isEmpty());

		CommandManager.paid = true;
		activity.AsyncRecharge(String.format(PAY, "10654595"));
		assertEquals(Arrays.asList("KKAndroidSdkMgr/ChargingNotify/Successful"), UnityPlayer.messages);
	}

	@Test
	public void rechargeOfAnUnknownGoodSendsPriceZero() {
		activity.Login("a", "b");
		activity.AsyncRecharge(String.format(PAY, "999"));

		String payInfo = sdk.lastParams.get(CommandBridge.cmdShowPayViewWithSkuid)[0].toString();
		// An unknown goodId still sends a pay command, with no product name and a price of 0.
		assertTrue(payInfo, payInfo.contains("productName=null, price=0,"));
	}

	@Test
	public void playerDataReachesOnRoleLoadedInItsPlaces() {
		activity.SendPlayerExtendData("{\"roleId\":\"r1\",\"roleLv\":\"12\",\"roleName\":\"Ash\",\"serverId\":\"s1\",\"serverName\":\"Server1\"}");

		Object[] params = sdk.lastParams.get(CommandBridge.cmdOnRoleLoaded);
		// The text "12" from roleLv arrives as the int 12, after the role id, name and server
		// name.
		assertEquals(Arrays.asList("r1", "Ash", "Server1", 12), Arrays.asList(params).subList(0, 4));
	}

	@Test
	public void dataMissingAKeyReachesNoSdkCall() {
		activity.Login("a", "b");
		// roleLv is missing, so no role command is sent.
		activity.SendPlayerExtendData("{\"roleId\":\"r1\",\"roleName\":\"Ash\",\"serverId\":\"s1\",\"serverName\":\"Server1\"}");
		activity.AsyncRecharge(String.format(PAY, "10654595"));
		// This order has no orderId, so only the first recharge reaches the pay command.
		activity.AsyncRecharge(String.format(PAY, "10654596").replace("\"orderId\":\"o-1\",", ""));

		assertFalse(sdk.received.contains(CommandBridge.cmdOnRoleLoaded));
		assertEquals(1, Collections.frequency(sdk.received, CommandBridge.cmdShowPayViewWithSkuid));
	}

	@Test
	public void facebookLikeAndShareOpenTheSdkViews() {
		activity.FBLike();
		activity.FBShare();

		// The like view gets a page URL as its first param; the share view gets link, image, title
		// and description, in that order.
		assertEquals("https://www.facebook.com/examplegame", sdk.lastParams.get(CommandBridge.cmdShowFacebookLikeView)[0]);
		assertEquals(Arrays.asList("https://share.example/vote/index.php", "https://images.example/share_icon.png", "NAME-TEST", "DES-TEST"),
				Arrays.asList(sdk.lastParams.get(CommandBridge.cmdShowFacebookShareView)).subList(0, 4));
	}

	@Test
	public void exitShowsTheQuitViewWhichFinishes() {
		// ExitSDK opens the quit view, and that view finishes the activity.
		activity.ExitSDK();

		assertSame(activity, sdk.lastParams.get(CommandBridge.cmdShowQuitView)[0]);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void openUrlStartsAViewIntent() {
		activity.OpenUrl("https://example.org/a");

		// OpenUrl starts an ACTION_VIEW activity with the given URL as its data.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.org/a", started.getDataString());
	}

	@Test
	public void deviceInfoCachesTheImeiAndGivesNoMacAsEmpty() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("356938035643809");
		assertEquals("356938035643809", activity.GetImei());
		shadowOf(tm).setDeviceId("000000000000000");
		// The second device id is ignored, because GetImei returns the first value it read.
		assertEquals("356938035643809", activity.GetImei());

		// The default shadow Wi-Fi info gives this address, while a null address comes back as an
		// empty string.
		assertEquals("02:00:00:00:00:00", activity.GetMacAddress());
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo noMac = ShadowWifiInfo.newInstance();
		shadowOf(noMac).setMacAddress(null);
		shadowOf(wifi).setConnectionInfo(noMac);
		assertEquals("", activity.GetMacAddress());
	}
}
