/*
 * Value object for the notification service: the full constructor schedules a notification, and
 * the id-only constructor marks a removal.
 */
package com.dyhd.game.tools;

import java.io.Serializable;

/**
 * One local notification as the game asks for it. A message made with the id only means
 * "remove the notification with this id". Serializable, so it travels in an Intent extra.
 */
public class NotificationMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public final int id;
	public final String title;
	public final String content;
	/**
	 * Wall-clock milliseconds on the System.currentTimeMillis scale; the service subtracts the
	 * current time to get the delay.
	 */
	public final long time;
	public final int iconRes;
	public final boolean removeOnly;

	public NotificationMessage(int id, String title, String content, long timeMillis, int iconRes) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.time = timeMillis;
		this.iconRes = iconRes;
		this.removeOnly = false;
	}

	/**
	 * All other fields stay empty, since only id and removeOnly are read for a removal.
	 */
	public NotificationMessage(int id) {
		this.id = id;
		this.title = null;
		this.content = null;
		this.time = 0;
		this.iconRes = 0;
		this.removeOnly = true;
	}
}
