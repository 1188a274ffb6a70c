/*
 * Bridges a Unity game to a login and payment SDK: the public capitalized methods are entry points
 * that post work to the UI thread and hand off to the sdk* methods, and SDK callbacks answer back
 * through UnitySendMessage. A successful login stores the uid and token that the Get* accessors
 * return. AsyncRecharge and SendPlayerExtendData parse JSON into the shared curr* fields, which
 * sdkPay and sdkLoadRoleData then read. onCreate must run first: it registers the activity with
 * the SDK, starts extracting a bundled file into external storage, sets the static mSelf that
 * GetImei and PushService use, and starts PushService if it is not already running. Most lifecycle
 * callbacks are forwarded to the SDK.
 */
package com.vellator.fay.hg;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.ralradex.paysdk.JodoPlaySDKManager;
import com.ralradex.paysdk.JodoPlaySDKStatusCode;
import com.ralradex.paysdk.interfaces.FaceBookLikeCallbaskListener;
import com.ralradex.paysdk.interfaces.FaceBookShareCallbaskListener;
import com.ralradex.paysdk.interfaces.InitCallbackListener;
import com.ralradex.paysdk.interfaces.LoginCallbackListener;
import com.ralradex.paysdk.interfaces.OrderCallbackListener;
import com.ralradex.paysdk.interfaces.RoleLoadedCallbackListener;
import com.ralradex.paysdk.interfaces.UnzipCallbackListener;
import com.ralradex.paysdk.model.JodoPayInfo;
import com.ralradex.paysdk.model.UnzipInfo;
import com.saturngame.istormpm.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends  UnityPlayerActivity implements UnzipCallbackListener{

	/**
	 * Passed to initSDK as the Facebook app id.
	 */
	private String FbAppId = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Filled, together with token, only by a successful login callback; until then GetUid and
	 * GetToken return empty strings.
	 */
	private String userId = "";
	private String channelId = "1001";
	private String userName = "";
	private String gameKey = "";
	private String token = "";
	/**
	 * Assigned in onCreate; GetImei and PushService's static helpers use it as their Context, so
	 * they need onCreate to have run first.
	 */
	static Context mSelf = null;
	/**
	 * Device id cache, empty until GetImei fills it.
	 */
	static String mImei = "";
	
	/**
	 * Shared by AsyncRecharge, SendPlayerExtendData and the UI-thread Runnables they post; the
	 * last writer wins, so role data stored by one call can be read by a later payment.
	 */
	String currOrderId;
	String currGoodId;
	String currServerId;
	String currZoneName;
	String currUid;
	String currRoleId;
	String currRoleLv;
	String currRoleName;
	String currGameVersion;
	String currPrice;
	String currDescription;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		JodoPlaySDKManager.onCreate(this);
		JodoPlaySDKManager.setScreenPortrait(false);
		
		// The app's external files directory is the unzip target; override is enabled so existing
		// files are replaced, and this activity receives the progress and result callbacks.
		String storageFolderAbsolutePath = this.getExternalFilesDir(null).getAbsolutePath();
		UnzipInfo unzipInfo = new UnzipInfo();
		unzipInfo.setEnableOverride(true);
		unzipInfo.setUseCustomizedActivtiy(false);
		unzipInfo.setStorageFolderAbsolutePath(storageFolderAbsolutePath);
		JodoPlaySDKManager.unzipExtFile2SpecificFolder(this, unzipInfo, this);
		mSelf = this;
		
		//启动推送服务
		if(!isServiceWorked(this, "com.vellator.fay.hg.PushService"))
		{
			// Checking first avoids another onStartCommand, which would schedule one more
			// repeating task on PushService's shared timer.
			Intent pushServiceIntent = new Intent();
			pushServiceIntent.setClass(this, PushService.class);
			this.startService(pushServiceIntent);
		}
	}
	
	/**
	 * Scans every running service the ActivityManager reports and returns true on the first exact
	 * class-name match; an empty list or no match gives false.
	 */
	public static boolean isServiceWorked(Context context, String serviceName) { 
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE); 
		List<ActivityManager.RunningServiceInfo> myList = myAM
				.getRunningServices(Integer.MAX_VALUE); 
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName(); 
			if (mName.equals(serviceName)) { 
				isWork = true;
				break;
			}
		}
		return isWork;
	}
	
	public void sdkInit() {
        JodoPlaySDKManager.initSDK(this,new InitCallbackListener() {
			@Override
			public void onSdkInitFinished(int resultCode, String msg) {
				
				// Only SUCCESS and INIT_FAIL are handled, and showToast has an empty body, so
				// neither result reaches the screen or Unity.
				switch (resultCode) {
				case JodoPlaySDKStatusCode.SUCCESS:
					showToast("Initialize SDK success~~~");
					break;
				case JodoPlaySDKStatusCode.INIT_FAIL:
					showToast("Initialize SDK failed~~~");
					break;
				}
			}
		}, FbAppId);
    }
	
	public void sdkLogin() {
	        JodoPlaySDKManager.showLoginView(this,new LoginCallbackListener() {
				@Override
				public void onLoginCallback(int code, String uid, String sessionToken) {
					// On SUCCESS the uid and token are kept and Unity receives LoginNotify; on
					// LOGIN_CLOSE or any other code the stored values stay as they were.
					switch (code) {
					case JodoPlaySDKStatusCode.SUCCESS:
						showToast("LoginSuccess");
						userId = uid;
						token = sessionToken;
						UnitySendMessage("LoginNotify", "Successful");
						break;
					case JodoPlaySDKStatusCode.LOGIN_CLOSE:
						showToast("LoginFailed");
						break;
					}
				}
			});
	   }
	
	public void sdkPay(String orderId, String goodId, String serverId, String serverName, String uid, String roleId, String roleLv, String roleName, String gameVersion, String price, String description)  {
	        // This uses a real Toast rather than showToast, and returns before any order is built.
	        if (!JodoPlaySDKManager.isLogin(this)) {
	            Toast.makeText(this, "Please login first", Toast.LENGTH_SHORT).show();
	            return;
	        }
	        // 创建支付信息
	        JodoPayInfo jodoPayInfo = new JodoPayInfo();
	        jodoPayInfo.setServerid(serverId);
	        jodoPayInfo.setServername(serverName);
	        jodoPayInfo.setRolename(roleName);
	        // roleLv must be a decimal integer string; otherwise parseInt throws
	        // NumberFormatException and no payment view opens.
	        jodoPayInfo.setRolelevel(Integer.parseInt(roleLv));
	        //商品信息
	        	int realPrice = 0;
	    		if(goodId.equals("10654605"))
	    		{
	    			jodoPayInfo.setProductName("Monthly Card");
	    			realPrice = 399;
	    		}
	    		else if(goodId.equals("10654606"))
	    		{
	    			jodoPayInfo.setProductName("VIP Monthly Card");
	    			realPrice = 1499;
	    		}
	    		else if(goodId.equals("10654595"))
	    		{
	    			jodoPayInfo.setProductName("60 Crystals");
	    			realPrice = 99;
	    		}
	    		else if(goodId.equals("10654596"))
	    		{
	    			jodoPayInfo.setProductName("300 Crystals");
	    			realPrice = 499;
	    		}
	    		else if(goodId.equals("10654597"))
	    		{
	    			jodoPayInfo.setProductName("680 Crystals");
	    			realPrice = 999;
	    		}
	    		else if(goodId.equals("10654598"))
	    		{
	    			jodoPayInfo.setProductName("980 Crystals");
	    			realPrice = 1499;
	    		}
	    		else if(goodId.equals("10654599"))
	    		{
	    			jodoPayInfo.setProductName("1980 Crystals");
	    			realPrice = 2999;
	    		}
	    		else if(goodId.equals("10654600"))
	    		{
	    			jodoPayInfo.setProductName("3280 Crystals");
	    			realPrice = 4999;
	    		}
	    		else if(goodId.equals("10654601"))
	    		{
	    			jodoPayInfo.setProductName("6480 Crystals");
	    			realPrice = 9999;
	    		}
	    		else if(goodId.equals("10654602"))
	    		{
	    			jodoPayInfo.setProductName("9880 Crystals");
	    			realPrice = 14999;
	    		}
	    		else if(goodId.equals("10654603"))
	    		{
	    			jodoPayInfo.setProductName("19880 Crystals");
	    			realPrice = 29999;
	    		}
	    		else if(goodId.equals("10654604"))
	    		{
	    			jodoPayInfo.setProductName("49880 Crystals");
	    			realPrice = 79999;
	    		}
	    		else
	    		{
	    			Log.v("Unity", "Wrong price, Wrong Id" + goodId);
	    		}
	        jodoPayInfo.setPrice(realPrice);
	        // goodId travels twice, as ext and as showPayView's third argument; orderId is the
	        // order id the callback reports back as cpOrderId.
	        jodoPayInfo.setExt(goodId);
	        jodoPayInfo.setCporderid(orderId);
	        jodoPayInfo.setPriceFixed(true);
			// 发起支付
	        JodoPlaySDKManager.showPayView(this, jodoPayInfo, goodId, new OrderCallbackListener() {
	            // 支付结果回调
	            @Override
	            public void onOrderCallback(String cpOrderId, int statusCode, String msg) {
	                showToast("支付回调, 结果为: " + statusCode + ", cporderid: " + cpOrderId + ", msg: " + msg);
	                // Only ORDER_SUCCESS sends ChargingNotify to Unity; any other status sends
	                // nothing.
	                switch (statusCode) {
	                    case JodoPlaySDKStatusCode.ORDER_SUCCESS:
	                        UnitySendMessage("ChargingNotify", "Successful");
	                        break;
	                    default:
	                        break;
	                }
	            }
	        });
	    }
	
	public void sdkLogout() { }
	
	public void sdkExit() { }
	
	public void sdkLoadRoleData(Context context, String roleName, String roleLevel, String zoneId, String zoneName) {
        // The role id comes from the currRoleId field rather than from the parameters, so it holds
        // whatever the latest JSON call stored; roleLevel must parse as an integer.
        JodoPlaySDKManager.onRoleLoaded(this, currRoleId, roleName, zoneName, Integer.parseInt(roleLevel),new RoleLoadedCallbackListener() {
			@Override
			public void onRoleLoadedFinished(int resultCode, String msg) {
				
				switch (resultCode) {
				case JodoPlaySDKStatusCode.SUCCESS:
					
					break;
				default:
					break;
				}
			}
		});
    }
	
	public void FBLike() {
	    JodoPlaySDKManager.showFaceBookLikeView(this,
	    		"https://www.facebook.com/examplegame",
	    		new FaceBookLikeCallbaskListener() {
					
					@Override
					public void onFaceBookLikeCallBack(int code) {
						
						// Codes other than these three produce nothing.
						if(code == JodoPlaySDKStatusCode.FBLIKE_CALLBACK_LIKE)
						{
							showToast("用户点赞了");
						}
						else if(code == JodoPlaySDKStatusCode.FBLIKE_CALLBACK_NOFACEBOOK)
						{
							showToast("用户手机没有安装FaceBook");
						}
						else if(code == JodoPlaySDKStatusCode.FBLIKE_CALLBACK_FBLIKE_DISABLE)
						{
							showToast("点赞功能不可用");
						}
						
						
					}
				});
	 }
	
	public void FBShare() {
		
		String link = "https://share.example/vote/index.php";
		String picurl = "https://images.example/share_icon.png";
		String name = "NAME-TEST";
		String des = "DES-TEST";
		
		JodoPlaySDKManager.showFaceBookShareView(this,
				link,picurl, name, des,
				new FaceBookShareCallbaskListener() {
					
					@Override
					public void onFaceBookShareCallBack(int code) {
						
						if(code == JodoPlaySDKStatusCode.FAIL)
						{
							showToast("分享失败");
						}
						if(code == JodoPlaySDKStatusCode.SUCCESS)
						{
							showToast("分享成功");
						}
						if(code == JodoPlaySDKStatusCode.FBLIKE_CALLBACK_FBSHARE_TOOFREQUENT)
						{
							showToast("你分享得太频繁了");
						}
						if(code == JodoPlaySDKStatusCode.FBLIKE_CALLBACK_NOFACEBOOK)
						{
							showToast("没有安装FaceBook App");
						}
						
					}
				});
		
	}
	
	public void Init(final String gameId){
		// Init returns at once; sdkInit runs later on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkInit();
			}
		});
	}
	
	public void Login(final String account, final String password) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkLogin();
			}
		});
	}
	
	public void SwitchAccount(){}  
	
	public void QuickLogin(){}
	
	public void BindAccount(final String account, final String password){}
	
	public void ModifyPassword(final String modpwd){}
	
	public String GetUid() {
		return userId;
	}
	
	public String GetUserName() {
		return userName;
	}
	
	public String GetGameKey() {
		return gameKey;
	}
	
	public String GetChannelId(){
		return channelId;
	}
	
	public String GetSdkUid() {
		return "";
	}
	
	public String GetToken() {
		return token;
	}
	
	public String GetThirdPartyUid() {
		return "";
	}
	
	@SuppressLint("NewApi") 
	public String GetImei() {
		// The telephony service is queried only while the cache is null or empty, so a null result
		// makes the next call query again; mSelf must already be set.
		if (mImei == null || mImei.isEmpty()) {
			TelephonyManager phoneMgr = (TelephonyManager)(mSelf.getSystemService(Context.TELEPHONY_SERVICE));
			mImei = phoneMgr.getDeviceId();
		}
		
        return mImei;
    }
	
	public String GetMacAddress(){
		return getLocalMacAddress();
	}
	
	public String GetOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	public void RegAccount(final String account, final String password){}
	
	public void Logout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkLogout();
			}
		});
	} 
	
	public void EnterPlatformCenter() {
		
	}
	
	public void EnterUserCenter(){}
	
	/**
	 * Parsing happens on the caller's thread, while sdkPay reads the fields later on the UI
	 * thread. A second call that arrives before the Runnable runs overwrites the values the first
	 * call set. After a JSONException, sdkPay does not run.
	 */
	public void AsyncRecharge(final String pay_str){
		try {
			JSONObject dataJson = new JSONObject(pay_str);
			currOrderId = dataJson.getString("orderId");
			currGoodId = dataJson.getString("goodId");
			currServerId = dataJson.getString("serverId");
			currZoneName = dataJson.getString("serverName");
			currUid = dataJson.getString("userId");
			currRoleId = dataJson.getString("roleId");
			currRoleLv = dataJson.getString("roleLv");
			currRoleName = dataJson.getString("roleName");
			currGameVersion = dataJson.getString("gameVer");
			currPrice = dataJson.getString("price");
			currDescription = dataJson.getString("extraData");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sdkPay(currOrderId, currGoodId, currServerId, currZoneName, currUid, currRoleId, currRoleLv, currRoleName, currGameVersion, currPrice, currDescription);
			}
		});
	}
	
	public String GetPayInfo() {
		return "";
	}
	
	public void SendPlayerExtendData(final String playerdata){
		// Parsing runs inside the Runnable here, on the UI thread; if a key is missing, the fields
		// assigned before the exception keep their new values and sdkLoadRoleData is skipped.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject dataJson = new JSONObject(playerdata);
					currRoleId = dataJson.getString("roleId");
					currRoleLv = dataJson.getString("roleLv");
					currRoleName = dataJson.getString("roleName");
					currServerId = dataJson.getString("serverId");
					currZoneName = dataJson.getString("serverName");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				
				sdkLoadRoleData(MainActivity.this, currRoleName, currRoleLv, currServerId, currZoneName);				
			}
		});
	}
	
	public void setLoginInfo(String inString, String h){

	}
	
	public void CreateRole(final String playerdata){
	}
	
	public void RoleLevelUp(final String playerdata){
	}
	
	public void AccessToken(String str){}
	
	public void OpenUrl(String url) {
		Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // startActivity throws ActivityNotFoundException when no installed app handles the URI.
        startActivity(it);
	}
	
	public void ExitSDK() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This goes through the overridden onBackPressed, so the SDK quit view appears
				// instead of the activity finishing directly.
				MainActivity.this.onBackPressed();
			}
		});
	}
	
    private String getLocalMacAddress() {
        // A missing WifiManager, connection info or address each collapse to an empty string.
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        
        String macStr = info == null ? null : info.getMacAddress();
        if (macStr == null)
        	macStr = "";
        	
        return macStr;
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		JodoPlaySDKManager.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		JodoPlaySDKManager.onStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JodoPlaySDKManager.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JodoPlaySDKManager.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The SDK is notified before super tears the activity down, while the other lifecycle
		// forwards run after super.
		JodoPlaySDKManager.onDestroy(this);
		super.onDestroy();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		JodoPlaySDKManager.onActivityResult(this, requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so the back key does not finish the activity here;
		// the SDK's quit view handles leaving.
		JodoPlaySDKManager.onBackPressed(this);
		JodoPlaySDKManager.showQuitGameView(this);
	}
	
	
	//Unity方法
	public void showToast(String str){}
	
	void UnitySendMessage(String methodName, String msg){
        // Delivers to a Unity object named KKAndroidSdkMgr; methodName must match a method on it,
        // such as LoginNotify or ChargingNotify.
        UnityPlayer.UnitySendMessage("KKAndroidSdkMgr", methodName, msg);
	}

	@Override
	public void onProgressCallback(int progress, int totalSize) {
		
	}

	@Override
	public void onResultCallback(int resultCode) {
		// Unzip result codes 0, 1 and others all take no action.
		switch (resultCode) {
		case 0:
	
			break;
		case 1:
			break;
		default:
			break;
		}
	}
}
