/*
 * A message goes from SendNotificationService through startService to onStartCommand. There it
 * clears everything, cancels one id, or reaches schedule. schedule posts a Runnable on the main
 * looper with the delay until the message's time and records it by id in s_Pending. That Runnable
 * calls show when it fires. Both statics are used only on the main thread, so there is no locking.
 * A new message with an id that is already waiting replaces the older one.
 */
package com.dyhd.game.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashMap;

/**
 * Local notifications for the game. The game sends a message through SendNotificationService:
 * a full message is shown at its time, a message with only an id removes that notification,
 * and null removes them all. Waiting notifications live in this process (a Handler), so they
 * end with it.
 */
public class NotificationService extends Service {
	public static final String EXTRA_MESSAGE = "com.dyhd.game.tools.NotificationMessage";
	private static final String CHANNEL_ID = "game_notice";

	// Static, so every start of the service (each one a new command) sees the same schedule.
	private static final Handler s_Handler = new Handler(Looper.getMainLooper());
	/**
	 * Waiting Runnables by notification id, so one can be cancelled before it fires; it only holds
	 * ones that have not run yet.
	 */
	private static final HashMap<Integer, Runnable> s_Pending = new HashMap<Integer, Runnable>();

	public static void SendNotificationService(Context context, NotificationMessage msg) {
		Intent tIntent = new Intent(context, NotificationService.class);
		// A null message adds no extra, and onStartCommand then clears everything.
		if (msg != null)
			tIntent.putExtra(EXTRA_MESSAGE, msg);
		context.startService(tIntent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// An intent without the extra, or a null intent, is treated as the clear-all request.
		NotificationMessage tMsg = intent == null ? null
				: (NotificationMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
		NotificationManager tManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (tMsg == null) {
			// A null token removes every Runnable this Handler still holds.
			s_Handler.removeCallbacksAndMessages(null);
			s_Pending.clear();
			tManager.cancelAll();
		} else if (tMsg.removeOnly) {
			unschedule(tMsg.id);
			tManager.cancel(tMsg.id);
		} else {
			schedule(getApplicationContext(), tMsg);
		}
		// NOT_STICKY: if the process dies, the system does not restart the service, and the
		// waiting Runnables are gone with it.
		return START_NOT_STICKY;
	}

	private static void unschedule(int id) {
		Runnable tOld = s_Pending.remove(id);
		if (tOld != null)
			s_Handler.removeCallbacks(tOld);
	}

	private static void schedule(final Context context, final NotificationMessage msg) {
		// Cancels any earlier message with this id first, so only the latest one fires.
		unschedule(msg.id);
		Runnable tShow = new Runnable() {
			@Override
			public void run() {
				// Drops its own entry first, so s_Pending keeps listing only notifications that
				// are still waiting.
				s_Pending.remove(msg.id);
				show(context, msg);
			}
		};
		s_Pending.put(msg.id, tShow);
		// A time already in the past gives a delay of 0: a time 5000 ms ago gives max(0, -5000) =
		// 0 and shows the notification at once.
		s_Handler.postDelayed(tShow, Math.max(0, msg.time - System.currentTimeMillis()));
	}

	private static void show(Context context, NotificationMessage msg) {
		NotificationManager tManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder tBuilder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel is named after the app label; creating it again with the same id does
			// not add a second channel.
			CharSequence tName = context.getApplicationInfo().loadLabel(context.getPackageManager());
			tManager.createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, tName, NotificationManager.IMPORTANCE_DEFAULT));
			tBuilder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			tBuilder = new Notification.Builder(context);
		}
		tBuilder.setContentTitle(msg.title)
				.setContentText(msg.content)
				.setSmallIcon(msg.iconRes)
				.setWhen(msg.time)
				.setAutoCancel(true);
		Intent tLaunch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (tLaunch != null) {
			// UPDATE_CURRENT with msg.id as the request code gives each id its own PendingIntent;
			// IMMUTABLE is added from API 23 on.
			int tFlags = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				tFlags |= PendingIntent.FLAG_IMMUTABLE;
			tBuilder.setContentIntent(PendingIntent.getActivity(context, msg.id, tLaunch, tFlags));
		}
		// Notifying with an id that is already shown replaces that notification instead of adding
		// another.
		tManager.notify(msg.id, tBuilder.build());
	}
}
