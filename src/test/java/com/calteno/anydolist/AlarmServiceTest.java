/*
 * Runs the alarm service against four stored to-dos and steps the main looper ten seconds at a
 * time. Each step must post one notification for a due alarm and then move that alarm on. A
 * one-shot alarm is switched off, a daily one moves a day later, and a weekday one moves to its
 * next chosen weekday. An item already marked -5 is never notified.
 */
package com.calteno.anydolist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.calteno.db.pojo.DaiBan;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlarmServiceTest extends AppTest {
	/**
	 * Stores a type 0 to-do with the given alarm kind and time; -1 is once and -3 is daily, as the
	 * assertions below show, and a positive value is a weekday bitmask.
	 */
	DaiBan due(String title, int typeAlarm, long timeAlarm) {
		DaiBan item = new DaiBan(title);
		item.type = 0;
		item.typeAlarm = typeAlarm;
		item.timeAlarm = timeAlarm;
		item.save(dao());
		return item;
	}

	static Notification tick(NotificationManager nm) {
		// Ten seconds of main-looper time lets the service's timer fire once; the first
		// notification is read because the manager holds one at a time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		return shadowOf(nm).getAllNotifications().get(0);
	}

	/** Posts the latest due alarm every ten seconds and moves it on: once, daily, weekdays. */
	@Test
	public void serviceNotifiesLatestDueAlarmAndMovesItOn() {
		// Due times are one, two and three minutes ago, so the order of notifications follows the
		// due times, latest first: the one-shot, then the daily, then the weekly item.
		long now = System.currentTimeMillis();
		DaiBan once = due("开会", -1, now - 60000);
		DaiBan daily = due("吃药", -3, now - 120000);
		Calendar inTwoDays = Calendar.getInstance();
		inTwoDays.add(Calendar.DAY_OF_MONTH, 2);
		// Only the weekday two days ahead is set, so the next firing must land on that date.
		DaiBan weekly = due("倒垃圾", 1 << AddTest.weekday(inTwoDays), now - 180000);
		// This item is due most recently, yet no tick shows it: -5 is the value a one-shot alarm
		// takes once it has fired.
		due("没提醒", -5, now - 1000);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Robolectric.buildService(DoListService.class).create().startCommand(0, 1);

		Notification first = tick(nm);
		assertEquals("开会", shadowOf(first).getContentTitle().toString());
		assertEquals("待办记事本", shadowOf(first).getContentText().toString());
		assertEquals(ItemEditActivity.class.getName(),
				shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
		// The fired item's id is remembered in the default preferences, and its alarm is switched
		// off to -5.
		assertEquals((int) once.id, PreferenceManager.getDefaultSharedPreferences(app()).getInt("AlarmItemId", 0));
		assertEquals(-5, (int) dao().getById(once.id).typeAlarm);

		assertEquals("吃药", shadowOf(tick(nm)).getContentTitle().toString());
		Calendar nextDay = Calendar.getInstance();
		nextDay.setTimeInMillis(daily.timeAlarm);
		nextDay.add(Calendar.DAY_OF_MONTH, 1);
		// The daily alarm keeps its time of day and moves exactly one calendar day on.
		assertEquals(nextDay.getTimeInMillis(), (long) dao().getById(daily.id).timeAlarm);

		assertEquals("倒垃圾", shadowOf(tick(nm)).getContentTitle().toString());
		Calendar moved = Calendar.getInstance(); // that weekday, at the alarm's own time of day
		moved.setTimeInMillis(weekly.timeAlarm);
		// Only year, month and day are replaced, so the moved time keeps the original hour, minute
		// and second.
		moved.set(inTwoDays.get(Calendar.YEAR), inTwoDays.get(Calendar.MONTH), inTwoDays.get(Calendar.DAY_OF_MONTH));
		assertEquals(moved.getTimeInMillis(), (long) dao().getById(weekly.id).timeAlarm);
		// Three firings still leave one notification, so each new one replaces the last.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}
}
