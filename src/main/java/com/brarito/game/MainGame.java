/*
 * Hosts the Cocos2d-x game activity and offers static methods, mostly thin forwards to
 * ActivityTools or SDKTools, plus native callbacks. onCreate stores the activity and context in
 * static fields that the static methods read later, so those methods rely on onCreate having run.
 * UI and SDK work is posted with runOnUiThread, while calls into native code are posted to the GL
 * thread with queueEvent. SDKTools sets and clears the static login fields.
 */
package com.brarito.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.dyhd.game.tools.ActivityTools;
import com.dyhd.game.tools.NotificationMessage;
import com.dyhd.game.tools.NotificationService;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

@SuppressLint({"SetJavaScriptEnabled","InlinedApi","NewApi"})
public class MainGame extends Cocos2dxActivity {

	public static MainGame s_Game = null;
	public static Context s_AppContext = null;
	public static SDKTools s_SDKTools = null;
	public static String s_GameSDKUID = "";
	public static String s_GameSessionID = "";
	public static boolean s_IsLoginWin = false;
	public static String s_StrPayItemXM = null;
	
	// ----Module Startup --------------------------------------------------------------------------------
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set right after super.onCreate; every static method below that uses s_Game or
		// s_AppContext depends on this.
		s_Game=this;
		s_AppContext=getApplicationContext();
		Window tWindow = getWindow();
		tWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		tWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// ----init the activityTool
		ActivityTools.GetInstance().init(this);
		ActivityTools.GetInstance().setWebLayout(this);
		ActivityTools.SetWritePath(Cocos2dxHelper.getCocos2dxWritablePath());

		// The SDKTools constructor registers the account listener, so it is in place before init
		// starts the SDK.
		s_SDKTools = new SDKTools();
		s_SDKTools.init(this);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView()
	{
		Cocos2dxGLSurfaceView tRet=new Cocos2dxGLSurfaceView(this);
		// Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		tRet.setEGLConfigChooser(5,6,5,0,16, 8);
		return tRet;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the first back-key release, not auto-repeats, opens the exit dialog; returning true
		// stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			ActivityTools.ExitDialog();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();

	}
	
	@Override 
	protected void onDestroy() {
		super.onDestroy();

		// Ends the whole process once the activity is destroyed, so static state and the loaded
		// native library do not outlive it.
		android.os.Process.killProcess(android.os.Process.myPid());
		
	}

	// ---- Game Android Interface
	// ---------------------------------------------------------------------------------------
	
	public static void static_AndroidInit() {

	}

	public static void static_DeleteForAll(String tStrPath)
	{
		ActivityTools.DeleteForAll(new File(tStrPath));
	}
	// ---------------------------------------------------------------------------------------
	public static byte[] static_GetVersionName() {
		return ActivityTools.GetPackageVersionName().getBytes();
	}
	
	public static byte[] static_GetVersionCode() {
		String tRet=""+ActivityTools.GetPackageVersionCode();
		return tRet.getBytes();
	}
	
	public static void static_InstallApk(String psUrl, String tNameApk) {
		ActivityTools.InstallApk(s_Game,psUrl,tNameApk);

	}

	public static void static_ShowNoticeUpdate(String tStrText, String tUrl,String tName) {
		ActivityTools.ShowNoticeUpdate(tStrText,tUrl,tName);
	}

	public static boolean static_IsWifi() {
		return ActivityTools.IsWifi();
	}

	// -----------------------------------------------------------
	// 本地推送
	static public void static_NotifyAdd(int specialID,String tTitile,String tContent,long plusTime) {
		String title = s_AppContext.getResources().getString(R.string.app_name);
		// plusTime is a delay in milliseconds added to now, so 60000 schedules the notification
		// one minute ahead; the title comes from the app_name resource.
		long addTime=System.currentTimeMillis()+plusTime;
		NotificationMessage msg = new NotificationMessage(specialID, title,tContent, addTime, R.drawable.icon);
		NotificationService.SendNotificationService(s_Game,msg);
	}
	
	public static void static_NotifyRemove(int specialID)
	{
		// An id of -1 sends a null message to the service instead of a message for one id.
		if (specialID==-1)
			NotificationService.SendNotificationService(s_Game,null);
		else
		{
			NotificationMessage msg = new NotificationMessage(specialID);
			NotificationService.SendNotificationService(s_Game,msg);
		}
	}
	//-------------------------------------------------------------------
	// WebView 相关
	// ---Open WebView
	public static void static_CloseUrl()
	{
		ActivityTools.CloseUrl();
	}
	public static void static_OpenUrl(String tUrl,String tParam)
	{
		ActivityTools.OpenUrl(tUrl, tParam);
	}
	public static int static_IsOpenWebDone()
	{
		return ActivityTools.WebState();
	}
	//-------------------------------------------------------------------
	public static byte[] static_SdkGetString()
	{
		String tOut="";
		// Returns "uid|session" only while logged in, e.g. "abc|" when no session id is set;
		// otherwise an empty array.
		if (s_IsLoginWin)
		tOut=s_GameSDKUID+"|"+s_GameSessionID;
		return tOut.getBytes();
	}
	
	//-------------------------------------------------------------------
	public static void static_SdkPayItemXM(String tStr) {
		s_StrPayItemXM = tStr;
		s_Game.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	public static String s_StrPayXm=null;	
	public static void static_SdkPayXM(String tStr) {
		// Kept in a static field because the Runnable reads it only when the UI thread runs it; a
		// later call before then replaces it.
		s_StrPayXm = tStr;
		s_Game.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				s_SDKTools.SdkPayment(s_Game, s_StrPayXm);
			}
		});
	}
	
	//-------------------------------------------------------------------
	//登录和登出  
	public static void static_SdkLoginXM()
	{
		s_Game.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				s_SDKTools.login(s_Game);
			}
		});

	}
	
	public static void static_SdkLogin()
	{

	}
	
	
	public static void  static_SdkLogout()
	{
		s_Game.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				s_SDKTools.switchAccount(s_Game);
			}
		});
	}

	public static void static_SdkPayment(String tStrPayID,String tPayLoad)
	{
	}
	public static void  static_SdkRecharge(String tServerID,String tGameExt)
	{
	}
	public static void static_SdkBind() {
	}
	public static void static_OpenStore()
	{
		ActivityTools.NoticeOpenStore();
	}
	
	//--------------------------------------------------------------------
	//--------万能的JAVA 界面================================
	
	public static void static_DoSomething(int tType,String Param) {
		// 类型 0 和 1 在 500 毫秒内重复调用时忽略
		if ((tType == 0) || (tType == 1)) {
			// Debounce for types 0 and 1: with s_SomethingTime at 1000, a call at 1400 (gap 400)
			// is dropped and the stamp stays 1000, while one at 1600 passes and becomes the new
			// stamp. The first call always passes because the stamp starts at 0.
			long tNowTime = System.currentTimeMillis();
			long tTimeLong = tNowTime - s_SomethingTime;
			if (tTimeLong <= 500) {
				System.out.println("Key Wait");
				return;
			} else
				s_SomethingTime = tNowTime;
		}
		// Only one request may be pending; the lock is set here and cleared by the UI-thread
		// Runnable, so calls in between are dropped even if they passed the debounce.
		if (s_SomethingLock) {
			System.out.println("Waiting for Something Lock !");
			return;
		}
		s_SomethingLock = true;
		s_SomethingType = tType;
		s_SomethingParam = Param;
		s_Game.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no cases listed, every type reaches default, which only releases the lock.
				switch (s_SomethingType) {
				default:
					s_SomethingLock = false;
					return;
				}
			}
		});
	}
	public static int s_SomethingType = -1;
	public static String s_SomethingParam = null;
	public static boolean s_SomethingLock = false;
	public static long s_SomethingTime = 0;
	// 返回结果，处理返回
	public static byte[] static_GetSomething(int tType, String Param) {
		// Every branch leaves tRet null, so callers get null for any type.
		byte[] tRet = null;
		switch (tType) {
		case 0:
			break;
		case 1:
			break;
		default:
			break;
		}
		return tRet;
	}
	//--------万能的JAVA 界面================================
	// --------------------------------------------------------------------
	// --------XM支付回调----------------
		public static String s_PayBackString = null;
		public static void J2CPayBackJava(String tStr) {
			// Stored statically and handed over through queueEvent, so J2CPayBack runs on the GL
			// thread, not the caller's.
			s_PayBackString = tStr;
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					J2CPayBack(s_PayBackString);
				}
			});
		}
	public static native void J2CPayBack(String tPayData);
	public static native String J2CDoSomething(int tID, String tParam);
	public static native String J2CGetStringByType(int tID, String tParam);
	//登录的回调
	public static native void J2CLoginBack(String uid);//登录成功回调
		
}
