/*
 * Background service that checks for due alarms on a timer. onCreate posts the first message 1 to
 * the handler; each time it is handled, notifyDueAlarm runs and the next message is posted, and
 * onDestroy removes pending ones to end the chain. Each check queries the database for the most
 * recent overdue alarm, posts a notification for it and records its id in preferences. It then
 * clears a one-time alarm or moves a repeating one to its next time.
 */
package com.calteno.anydolist;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;

import com.calteno.db.db.DaiBanDao;
import com.calteno.db.pojo.DaiBan;
import com.calteno.db.pojo.Enums;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DoListService extends Service {
	/**
	 * Delay between checks in milliseconds: 10 * 1000 is ten seconds.
	 */
	long ChekFrequency = 10 * 1000;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		System.out.println("onCreate");
		Message message = handler.obtainMessage(1);
		handler.sendMessageDelayed(message, ChekFrequency);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Ends the chain of checks; onCreate starts a new one when the service is started again.
		handler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	DaiBanDao im;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				notifyDueAlarm();
				// check again after ChekFrequency milliseconds
				Message message = handler.obtainMessage(1);
				handler.sendMessageDelayed(message, ChekFrequency);
				break;
			}
			super.handleMessage(msg);
		}
	};

	void notifyDueAlarm() {
		// The DAO is built on the first check and reused after that.
		if (im == null)
			im = new DaiBanDao(this);
		Long now = new Date().getTime();
		// Selects rows of type 0 with an alarm set (typeAlarm not 0 and above -5) whose time has
		// passed. Newest first means each check handles only the most recently due alarm, and
		// older ones come up in later checks.
		String sql = "select * from DaiBan where type=0"
				+ " and typeAlarm>-5 and typeAlarm!=0 and timeAlarm<" + now
				+ " order by timeAlarm desc";
		ArrayList<DaiBan> list = im.getListAsSQL(sql);
		if (null != list && list.size() > 0) {
			DaiBan item = list.get(0);
			String title = item.title;

			long time = item.timeAlarm;
			System.out.println(title + "  " + time + " " + item.typeAlarm);
			showNotify(title, time);

			saveAlarmItemIdToPreferences(item.id);

			if (item.typeAlarm == Enums.Alarm_Once) {
				item.typeAlarm = Enums.Alarm_No;
				item.save(im);
			} else if (item.typeAlarm == Enums.Alarm_Daily) {
				// Moves on by whole days until the alarm is ahead of now, so an alarm that is days
				// overdue fires once.
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(item.timeAlarm);
				// Example: an alarm set for 08:00 three days ago and checked at 09:00 today moves
				// forward four days, to 08:00 tomorrow.
				while (cal.getTimeInMillis() < now)
					cal.add(Calendar.DAY_OF_MONTH, 1);
				item.timeAlarm = cal.getTimeInMillis();
				item.save(im);
			} else {
				// Any other value goes through Util.MarkDecodeByBinary, and the result is matched
				// against getWeekOfDate. Counting from the alarm's last day before now (its own day
				// unless it is days overdue), the first of the next 7 days that matches becomes the
				// new alarm, at the alarm's own time of day.
				ArrayList<Integer> listAlarm = Util
						.MarkDecodeByBinary(item.typeAlarm);
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(item.timeAlarm);
				while (cal.getTimeInMillis() < now)
					cal.add(Calendar.DAY_OF_MONTH, 1);
				// Steps back one day so the loop below starts its search on the following day.
				// Example: an alarm for Monday 08:00 checked on Monday at 09:00 is first pushed to
				// Tuesday 08:00 and then set back to Monday. If the list holds only 1 (Monday),
				// the loop matches at i = 7, giving the next Monday at 08:00.
				cal.add(Calendar.DAY_OF_MONTH, -1);
				if (null != listAlarm && listAlarm.size() > 0) {
					for (int i = 1; i <= 7; i++) {
						cal.add(Calendar.DAY_OF_MONTH, 1);
						if (listAlarm.contains(getWeekOfDate(cal))) {
							System.out.println(i);
							item.timeAlarm = cal.getTimeInMillis();
							item.save(im);
							break;
						}
					}
				} else {
					// An empty decoded list turns the alarm off.
					item.typeAlarm = Enums.Alarm_No;
					item.save(im);
				}
			}
		}
	}

	/**
	 * The fixed id android.R.id.icon makes each new alarm replace the notification left by the
	 * previous one; tapping it opens ItemEditActivity.
	 */
	void showNotify(String msg, Long timeAlarm) {
		String ns = Context.NOTIFICATION_SERVICE;
		int icon = R.drawable.logo;

		String appName = getString(R.string.app_name);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, msg, when);
		Context context = getApplicationContext();
		CharSequence contentTitle = msg;
		CharSequence contentText = appName;
		Intent notificationIntent = new Intent(this, ItemEditActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(
				this,
				0,
				notificationIntent,
				0);

		notification.setLatestEventInfo(
				context,
				contentTitle,
				contentText,
				contentIntent);
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.audioStreamType = Notification.STREAM_DEFAULT;
		NotificationManager nm = (NotificationManager) getSystemService(ns);
		nm.notify(android.R.id.icon, notification);
	}

	/**
	 * Stores the id of the alarm just shown under AlarmItemId, overwriting any id stored before.
	 */
	private void saveAlarmItemIdToPreferences(int id) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("AlarmItemId", id);

		// Commit the edits!
		editor.commit();
	}

	/**
	 * Returns the string saved under AlarmList, or an empty string if none is stored.
	 */
	private String getConfigFromPreferences() {

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		return settings.getString("AlarmList", "");

	}

	private void saveAlarmList2Preferences(String jsonStr) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("AlarmList", jsonStr);

		// Commit the edits!
		editor.commit();
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK, where Sunday is 1, to a week where Monday is 1 and Sunday is 7.
	 * For example, Sunday gives index 0 and result 7, and Wednesday (4) gives index 3 and result
	 * 3.
	 */
	private int getWeekOfDate(Calendar cal) {
		int[] weekDays = { 7, 1, 2, 3, 4, 5, 6 };
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weekDays[w];
	}
}
