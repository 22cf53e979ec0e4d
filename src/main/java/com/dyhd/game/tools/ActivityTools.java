/*
 * Ties the native game to Android services: init stores the activity that every static helper
 * uses. The update flow goes from ShowNoticeUpdate's dialog to InstallApk. InstallApk downloads
 * the file with Download on a worker thread, then hands it to the package installer back on the UI
 * thread. The in-game page is opened by OpenUrl, closed by CloseUrl and polled through WebState,
 * whose value the WebView's callbacks write. setWebLayout must have run before OpenUrl, and
 * SetWritePath before InstallApk if the files folder is not wanted.
 */
package com.dyhd.game.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.brarito.game.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The game's Android helpers. The native game calls them from its GL thread, so everything
 * that touches views or dialogs is posted to the UI thread of the activity given to init.
 */
public class ActivityTools {
	/**
	 * Created eagerly. All state is static, so the instance only gives access to init and
	 * setWebLayout.
	 */
	private static final ActivityTools s_Instance = new ActivityTools();
	/**
	 * Every static helper dereferences this, starting with RunOnUi, so init must come first or
	 * they throw a NullPointerException.
	 */
	private static Activity s_Activity = null;
	/**
	 * Folder for the downloaded APK; while null, InstallApk falls back to the activity's files
	 * folder.
	 */
	private static String s_WritePath = null;
	/**
	 * OpenUrl adds its WebView to this layer, so it has to exist before the first OpenUrl.
	 */
	private static FrameLayout s_WebLayout = null;
	/**
	 * Created lazily by OpenUrl and destroyed and cleared by CloseUrl, always on the UI thread.
	 */
	private static WebView s_WebView = null;
	// 0 no page, 1 loading, 2 done
	private static volatile int s_WebState = 0;

	public static ActivityTools GetInstance() {
		return s_Instance;
	}

	public void init(Activity activity) {
		s_Activity = activity;
	}

	/** A full-screen layer over the game view; the in-game web page goes in here. */
	public void setWebLayout(Activity activity) {
		s_WebLayout = new FrameLayout(activity);
		// addContentView stacks the layer above the content already set, so the page covers the
		// game view.
		activity.addContentView(s_WebLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public static void SetWritePath(String path) {
		s_WritePath = path;
	}

	private static void RunOnUi(Runnable run) {
		// runOnUiThread runs the task at once when already on the UI thread, otherwise it queues
		// it.
		s_Activity.runOnUiThread(run);
	}

	// ---- package version ----
	private static PackageInfo GetPackageInfo(Context context) {
		try {
			// Flags 0 ask for the basic info only. The app's own package should always be found,
			// and the null for the exception case becomes 0 or "" in the callers.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	public static int GetPackageVersionCode(Context context) {
		PackageInfo tInfo = GetPackageInfo(context);
		// Returns 0 when the package info could not be read.
		return tInfo == null ? 0 : tInfo.versionCode;
	}

	public static int GetPackageVersionCode() {
		return GetPackageVersionCode(s_Activity);
	}

	public static String GetPackageVersionName() {
		PackageInfo tInfo = GetPackageInfo(s_Activity);
		// versionName can be null in a manifest without one, so both cases give "".
		return tInfo == null || tInfo.versionName == null ? "" : tInfo.versionName;
	}

	// ---- files ----
	/** Deletes a file, or a folder with all its files and subfolders. */
	public static void DeleteForAll(File file) {
		// listFiles returns null for a plain file or an unreadable folder, which ends the
		// recursion. Children go first because File.delete fails on a folder that is not empty.
		File[] tChildren = file.listFiles();
		if (tChildren != null) {
			for (File tChild : tChildren)
				DeleteForAll(tChild);
		}
		// The boolean result is ignored, so a file that could not be deleted is left behind
		// silently.
		file.delete();
	}

	// ---- update ----
	public static void ShowNoticeUpdate(final String text, final String url, final String name) {
		// Not cancelable, so Back can't dismiss it: the player must either install or leave the
		// game.
		RunOnUi(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(s_Activity)
						.setTitle(R.string.notice_old_game)
						.setMessage(text)
						.setCancelable(false)
						.setPositiveButton(R.string.notice_goto_now, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The dialog closes itself on the click, so the progress dialog
								// from InstallApk replaces it.
								InstallApk(s_Activity, url, name);
							}
						})
						.setNegativeButton(R.string.notice_exit_game, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								s_Activity.finish();
							}
						})
						.show();
			}
		});
	}

	/** Downloads the APK into the write path as name, then asks Android to install it. */
	@SuppressWarnings("deprecation")
	public static void InstallApk(final Activity activity, final String url, final String name) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Indeterminate and not cancelable, so the player waits until the worker thread
				// dismisses it.
				final ProgressDialog tWait = ProgressDialog.show(activity, null,
						activity.getString(R.string.notice_download_game), true, false);
				// The same name is reused, so a new download overwrites an older file of that
				// name.
				final File tFile = new File(s_WritePath != null ? s_WritePath
						: activity.getFilesDir().getAbsolutePath(), name);
				// Networking has to leave the UI thread, where Android throws
				// NetworkOnMainThreadException.
				new Thread(new Runnable() {
					@Override
					public void run() {
						final boolean tOk = Download(url, tFile);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Dismissed in both outcomes. On failure nothing more happens,
								// because Download has already removed the partial file.
								tWait.dismiss();
								if (!tOk)
									return;
								Intent tIntent = new Intent(Intent.ACTION_VIEW);
								tIntent.setDataAndType(Uri.fromFile(tFile), "application/vnd.android.package-archive");
								// NEW_TASK lets the installer start as its own task.
								tIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								activity.startActivity(tIntent);
							}
						});
					}
				}, "InstallApk").start();
			}
		});
	}

	private static boolean Download(String url, File file) {
		HttpURLConnection tConn = null;
		try {
			tConn = (HttpURLConnection) new URL(url).openConnection();
			// Connect timeout 15 s; the read timeout of 30 s applies to each read, not to the
			// whole download.
			tConn.setConnectTimeout(15000);
			tConn.setReadTimeout(30000);
			// Any non-200 status becomes an IOException, so it takes the same
			// delete-and-return-false path as a network error.
			if (tConn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + tConn.getResponseCode() + " for " + url);
			// Creates the write path folder if it is missing; the result is not checked, and a
			// failure shows up when the FileOutputStream opens.
			file.getParentFile().mkdirs();
			InputStream tIn = tConn.getInputStream();
			OutputStream tOut = new FileOutputStream(file);
			try {
				byte[] tBuf = new byte[16384];
				int tLen;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((tLen = tIn.read(tBuf)) > 0)
					tOut.write(tBuf, 0, tLen);
			} finally {
				// Both streams are closed even when a write throws, and the exception still
				// reaches the outer catch.
				tOut.close();
				tIn.close();
			}
			// the package installer runs as another user and must be able to read the file
			file.setReadable(true, false);
			return true;
		} catch (IOException e) {
			System.out.println("InstallApk download failed: " + e);
			// Removes a partly written file, so a failed download leaves nothing behind.
			file.delete();
			return false;
		} finally {
			// Runs after both the return true and the return false, so the connection is always
			// released.
			if (tConn != null)
				tConn.disconnect();
		}
	}

	// ---- network / store ----
	@SuppressWarnings("deprecation")
	public static boolean IsWifi() {
		// Uses the application context for the system service lookup, so the manager is not tied
		// to the activity.
		ConnectivityManager tManager = (ConnectivityManager) s_Activity.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo tInfo = tManager == null ? null : tManager.getActiveNetworkInfo();
		// True only if the active network is Wi-Fi and connected; a missing manager or no active
		// network gives false.
		return tInfo != null && tInfo.getType() == ConnectivityManager.TYPE_WIFI && tInfo.isConnected();
	}

	public static void NoticeOpenStore() {
		RunOnUi(new Runnable() {
			@Override
			public void run() {
				String tPackage = s_Activity.getPackageName();
				try {
					// Opens the app's store page by the market scheme. When no app handles it, the
					// exception is only logged.
					s_Activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + tPackage)));
				} catch (ActivityNotFoundException e) {
					System.out.println("NoticeOpenStore: no store app");
				}
			}
		});
	}

	// ---- exit ----
	public static void ExitDialog() {
		RunOnUi(new Runnable() {
			@Override
			public void run() {
				// Confirmation before leaving. The negative button has a null listener, so it only
				// closes the dialog.
				new AlertDialog.Builder(s_Activity)
						.setTitle(R.string.notice_exit_title)
						.setMessage(R.string.notice_exit_content)
						.setPositiveButton(R.string.notice_exit_yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								s_Activity.finish();
							}
						})
						.setNegativeButton(R.string.notice_exit_no, null)
						.show();
			}
		});
	}

	// ---- in-game web page ----
	public static void OpenUrl(final String url, final String param) {
		// Set before posting, so a WebState poll right after this call already reads 1 rather than
		// a stale 0 or 2.
		s_WebState = 1;
		RunOnUi(new Runnable() {
			@Override
			public void run() {
				// One WebView is reused: later calls only load a new address into it.
				if (s_WebView == null) {
					s_WebView = new WebView(s_Activity);
					s_WebView.getSettings().setJavaScriptEnabled(true);
					s_WebView.getSettings().setDomStorageEnabled(true);
					s_WebView.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
							// Each view gets its own client. After CloseUrl has cleared s_WebView,
							// late events from the old view fail this test and leave the state
							// alone.
							if (view == s_WebView)
								s_WebState = 1;
						}

						@Override
						public void onPageFinished(WebView view, String pageUrl) {
							if (view == s_WebView)
								s_WebState = 2;
						}
					});
					s_WebLayout.addView(s_WebView, new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					s_WebView.requestFocus();
				}
				// param is appended as it is, with no separator or encoding: for example
				// "page.html?" plus "id=7" loads "page.html?id=7".
				s_WebView.loadUrl(param == null ? url : url + param);
			}
		});
	}

	/**
	 * Read by the game, which polls it: 1 while a page loads, 2 once it has finished.
	 */
	public static int WebState() {
		return s_WebState;
	}

	public static void CloseUrl() {
		// The state drops to 0 at once, while the view is removed later on the UI thread.
		s_WebState = 0;
		RunOnUi(new Runnable() {
			@Override
			public void run() {
				if (s_WebView != null) {
					s_WebLayout.removeView(s_WebView);
					// Removed from the layer before destroy. Clearing the field makes the next
					// OpenUrl build a fresh view.
					s_WebView.destroy();
					s_WebView = null;
				}
			}
		});
	}
}
