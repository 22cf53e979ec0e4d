/*
 * Checks MainGame's static helpers, which the native side calls, by driving them the way a device
 * would: the back-key exit dialog, version and Wi-Fi queries, recursive delete, the update
 * download and install, the store link, scheduled notifications, the in-game web page, the
 * DoSomething throttle and the order in which MainApp picks a game library. Each test starts a
 * fresh game in setUp. Work that MainGame posts to the UI thread or hands to NotificationService
 * only takes effect once the main looper is run or the service intent is delivered, so the small
 * helpers here do that between calls and asserts.
 */
package com.brarito.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dyhd.game.tools.NotificationService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GameToolsTest {
	/**
	 * Started anew before every test by setUp.
	 */
	private MainGame game;

	@Before
	public void setUp() throws Exception {
		game = TestApp.start();
	}

	private static void idle() {
		// Runs every task already queued on the main looper, so posted UI work such as closing a
		// dialog or finishing the activity is done before the next assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent waitStarted() throws InterruptedException {
		// A one-element array lets the lambda store the intent it finds, because a lambda may only
		// capture effectively final locals.
		final Intent[] tIntent = new Intent[1];
		// Polls until the game records an activity start. The update download runs off the UI
		// thread, so the install intent appears only later.
		TestApp.pump(() -> (tIntent[0] = shadowOf(game).getNextStartedActivity()) != null);
		return tIntent[0];
	}

	// Back key opens the exit dialog; "no" keeps the game, "yes" finishes it
	@Test
	public void backKeyExitDialog() {
		// True means the back key was consumed and the exit dialog was shown instead of the
		// default back handling.
		assertTrue(game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		AlertDialog tDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.notice_exit_content), shadowOf(tDialog).getMessage().toString());
		tDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(tDialog.isShowing());
		assertFalse(game.isFinishing());
		// A second press builds a new dialog, and getLatestAlertDialog returns that new one.
		game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}

	// Version name and code as in the manifest
	@Test
	public void versionNameAndCode() throws Exception {
		PackageInfo tInfo = game.getPackageManager().getPackageInfo(game.getPackageName(), 0);
		// static_GetVersionName returns an array, which new String turns into text before
		// comparing it with the manifest value.
		assertEquals(tInfo.versionName, new String(MainGame.static_GetVersionName()));
		// Concatenating with an empty string gives the decimal text of the int code, for example
		// 12 becomes "12".
		assertEquals("" + tInfo.versionCode, new String(MainGame.static_GetVersionCode()));
	}

	// Wi-Fi only when the active network is connected Wi-Fi
	@Test
	public void isWifi() {
		ConnectivityManager tCm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are the detailed state, network type, subtype 0, available true and state
		// CONNECTED, so only the type differs from the mobile case below.
		shadowOf(tCm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(MainGame.static_IsWifi());
		shadowOf(tCm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertFalse(MainGame.static_IsWifi());
		// With no active network the helper must return false rather than fail.
		shadowOf(tCm).setActiveNetworkInfo(null);
		assertFalse(MainGame.static_IsWifi());
	}

	// A nested folder is removed with all it holds; its neighbour stays
	@Test
	public void deleteForAll() throws IOException {
		File tRoot = new File(game.getFilesDir(), "res_update");
		// Two levels deep, so the delete has to recurse into subfolders and not just remove the
		// files at the top.
		File tDeep = new File(tRoot, "a/b");
		assertTrue(tDeep.mkdirs());
		Files.write(new File(tDeep, "c.txt").toPath(), "x".getBytes());
		Files.write(new File(tRoot, "d.txt").toPath(), "y".getBytes());
		File tOther = new File(game.getFilesDir(), "keep.txt");
		Files.write(tOther.toPath(), "z".getBytes());
		MainGame.static_DeleteForAll(tRoot.getAbsolutePath());
		assertFalse(tRoot.exists());
		assertTrue(tOther.exists());
	}

	// Update notice, "update now" downloads the APK into the write path and asks to install it
	@Test
	public void updateNoticeDownloadsAndInstalls() throws Exception {
		// 100000 bytes of one known value, so the saved file can be compared byte for byte with
		// what the server sent.
		final byte[] tApk = new byte[100000];
		Arrays.fill(tApk, (byte) 7);
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		HttpServer tServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tServer.createContext("/game.apk", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				// The declared length matches the body exactly, so the client gets the whole file
				// and then the end of the stream.
				ex.sendResponseHeaders(200, tApk.length);
				OutputStream tOut = ex.getResponseBody();
				tOut.write(tApk);
				tOut.close();
			}
		});
		tServer.start();
		try {
			String tUrl = "http://127.0.0.1:" + tServer.getAddress().getPort() + "/game.apk";
			MainGame.static_ShowNoticeUpdate("new version", tUrl, "new.apk");
			AlertDialog tDialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("new version", shadowOf(tDialog).getMessage().toString());
			// The dialog cannot be dismissed by back or an outside touch, so the player has to
			// pick one of its buttons.
			assertFalse(shadowOf(tDialog).isCancelable());
			tDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Intent tIntent = waitStarted();
			// The third argument of static_ShowNoticeUpdate is the file name inside the files
			// directory.
			File tFile = new File(game.getFilesDir(), "new.apk");
			assertEquals(Intent.ACTION_VIEW, tIntent.getAction());
			assertEquals(Uri.fromFile(tFile), tIntent.getData());
			assertEquals("application/vnd.android.package-archive", tIntent.getType());
			// NEW_TASK is set, as the install intent is checked for it.
			assertTrue((tIntent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			assertArrayEquals(tApk, Files.readAllBytes(tFile.toPath()));
		} finally {
			tServer.stop(0);
		}
		// This URL is never fetched, because the negative button is pressed and that button
		// finishes the game.
		MainGame.static_ShowNoticeUpdate("new version", "http://127.0.0.1:1/x", "x.apk");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(game.isFinishing());
	}

	// The store page of this package
	@Test
	public void openStore() {
		MainGame.static_OpenStore();
		// The store intent is started at once, so no polling is needed.
		Intent tIntent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tIntent.getAction());
		assertEquals("market://details?id=" + game.getPackageName(), tIntent.getDataString());
	}

	private void deliverToService() {
		// Robolectric does not run started services on its own. This takes the next recorded
		// start, checks that it targets NotificationService, and runs that service's create and
		// onStartCommand with the same intent. Each notify call has to be delivered before the
		// next check.
		Intent tIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), tIntent.getComponent().getClassName());
		Robolectric.buildService(NotificationService.class, tIntent).create().startCommand(0, 0);
	}

	private static void idleFor(long seconds) {
		// Moves the main looper's clock forward and runs any delayed tasks that come due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	// A notification shows at its time; remove one (shown or waiting); remove all
	@Test
	public void notifications() {
		ShadowNotificationManager tNm = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE));
		// The delay is in milliseconds, so 60 s. The title argument "ignored" is not what is
		// shown: the title assert below expects the app name.
		MainGame.static_NotifyAdd(7, "ignored", "energy is full", 60000);
		deliverToService();
		// At 30 s the notification is still waiting, and after 31 s more (61 s in all) it is due.
		idleFor(30);
		assertNull(tNm.getNotification(7));
		idleFor(31);
		Notification tN = tNm.getNotification(7);
		assertNotNull(tN);
		assertEquals(game.getString(R.string.app_name), tN.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("energy is full", tN.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.icon, tN.getSmallIcon().getResId());
		assertNotNull(tN.contentIntent);
		MainGame.static_NotifyRemove(7);
		deliverToService();
		assertNull(tNm.getNotification(7));

		// Id 8 is removed while still waiting, so it must never show, even after the 120 s idle
		// below.
		MainGame.static_NotifyAdd(8, "", "later", 60000);
		deliverToService();
		MainGame.static_NotifyRemove(8);
		deliverToService();
		MainGame.static_NotifyAdd(9, "", "now", 0);
		deliverToService();
		MainGame.static_NotifyAdd(10, "", "later", 60000);
		deliverToService();
		// Id 9 has no delay and shows at the first idle, while id 10 still waits for its 60 s.
		idleFor(1);
		assertNotNull(tNm.getNotification(9));
		// -1 removes everything: the shown id 9 and the waiting id 10, which would otherwise have
		// appeared during the 120 s idle.
		MainGame.static_NotifyRemove(-1);
		deliverToService();
		idleFor(120);
		assertEquals(0, tNm.getAllNotifications().size());
	}

	private static WebView findWeb(View v) {
		// Depth-first search of the view tree that returns the first WebView found, or null if
		// there is none.
		if (v instanceof WebView)
			return (WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView tWeb = findWeb(((ViewGroup) v).getChildAt(i));
				if (tWeb != null)
					return tWeb;
			}
		return null;
	}

	// In-game web page over the game: open (loading), done, close
	@Test
	public void webPage() {
		// 0 means no page, 1 means opened and loading, 2 means finished loading.
		assertEquals(0, MainGame.static_IsOpenWebDone());
		MainGame.static_OpenUrl("https://example.com/notice?", "uid=5");
		idle();
		assertEquals(1, MainGame.static_IsOpenWebDone());
		WebView tWeb = findWeb(game.getWindow().getDecorView());
		assertEquals("https://example.com/notice?uid=5", shadowOf(tWeb).getLastLoadedUrl());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, tWeb.getLayoutParams().width);
		// Robolectric's WebView never loads a page, so the test calls the page-finished callback
		// itself to move the state to 2.
		shadowOf(tWeb).getWebViewClient().onPageFinished(tWeb, "https://example.com/notice?uid=5");
		assertEquals(2, MainGame.static_IsOpenWebDone());
		MainGame.static_CloseUrl();
		idle();
		assertEquals(0, MainGame.static_IsOpenWebDone());
		assertNull(findWeb(game.getWindow().getDecorView()));
	}

	private static void onGlThread(final int type) throws InterruptedException {
		// Runs the call on a separate thread, as the game's GL thread would. join makes the static
		// fields it sets visible to the asserts.
		Thread tGl = new Thread(new Runnable() {
			@Override
			public void run() {
				MainGame.static_DoSomething(type, "p");
			}
		});
		tGl.start();
		tGl.join();
	}

	// Types 0 and 1 dropped within 500 ms; one request at a time until the UI thread clears the lock
	@Test
	public void doSomethingRules() throws InterruptedException {
		MainGame.s_SomethingType = -1;
		// A last request 100 ms ago puts types 0 and 1 inside the 500 ms window, so both are
		// dropped and the type stays -1.
		MainGame.s_SomethingTime = System.currentTimeMillis() - 100;
		onGlThread(0);
		onGlThread(1);
		assertEquals(-1, MainGame.s_SomethingType);
		// 501 ms is just outside the window, so this type 1 request is accepted and takes the
		// lock.
		MainGame.s_SomethingTime = System.currentTimeMillis() - 501;
		onGlThread(1);
		assertTrue(MainGame.s_SomethingLock);
		assertEquals(1, MainGame.s_SomethingType);
		// While the lock is held, even a type outside the 500 ms rule is refused.
		onGlThread(5);
		assertEquals(1, MainGame.s_SomethingType);
		// The accepted request posted its work to the UI thread, and running that work clears the
		// lock.
		idle();
		assertFalse(MainGame.s_SomethingLock);
		onGlThread(5);
		assertEquals(5, MainGame.s_SomethingType);
		assertEquals("p", MainGame.s_SomethingParam);
		idle();
		assertFalse(MainGame.s_SomethingLock);
		// For types 0, 1 and 9 static_GetSomething gives null.
		assertNull(MainGame.static_GetSomething(0, ""));
		assertNull(MainGame.static_GetSomething(1, ""));
		assertNull(MainGame.static_GetSomething(9, ""));
	}

	private static String loadOutput(MainApp app) {
		// LoadGameSOFile tells which library it chose only by printing, so System.out is captured
		// for the call and restored in finally even if loading throws.
		PrintStream tOld = System.out;
		ByteArrayOutputStream tBuf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(tBuf, true));
		try {
			app.LoadGameSOFile();
		} finally {
			System.setOut(tOld);
		}
		return tBuf.toString();
	}

	// Saved library when its build code matches, else files/test.so, else the packaged one
	@Test
	public void libraryLoadOrder() throws Exception {
		MainApp tApp = (MainApp) RuntimeEnvironment.getApplication();
		// The game library built for the tests, from java.library.path, serves both as
		// files/test.so and as the saved library.
		String tBuilt = System.getProperty("java.library.path") + "/libgame.so";
		File tTest = new File(tApp.getFilesDir(), "test.so");
		// With no test.so and no saved entry, the packaged library is used ("Load So Old").
		assertTrue(loadOutput(tApp).contains("Load So Old"));
		Files.copy(new File(tBuilt).toPath(), tTest.toPath());
		assertTrue(loadOutput(tApp).contains("Load So Test"));
		String tCode = "" + tApp.getPackageManager().getPackageInfo(tApp.getPackageName(), 0).versionCode;
		// A saved build code that differs from the version code, for example "120" against 12,
		// makes the saved library count for nothing, so test.so still wins.
		tApp.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
				.putString("GameLibFileBulidCode", tCode + "0").putString("GameLibFilePath", tBuilt).commit();
		assertTrue(loadOutput(tApp).contains("Load So Test"));
		tApp.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
				.putString("GameLibFileBulidCode", tCode).commit();
		// Once the saved build code equals the version code, the saved path is loaded ahead of
		// test.so ("Load So New").
		assertTrue(loadOutput(tApp).contains("Load So New"));
	}
}
