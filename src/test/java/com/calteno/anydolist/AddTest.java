/*
 * Drives the main screen's pull-to-add panel end to end: it pulls the to-do list down, fills in a
 * title, turns on team and alarm, and picks a date through the date dialog and two weekdays
 * through the repeat dialog. It then confirms and checks both the list on screen and the row the
 * DAO stored. The static helpers pullDown and weekday are reused by other tests.
 */
package com.calteno.anydolist;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.calteno.db.pojo.DaiBan;
import com.calteno.ex.RepeatSetDialog;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AddTest extends AppTest {
	/** Drags a finger down the list from its top, as a user pulls it to refresh. */
	static void pullDown(ExpandableListView list) {
		// All three events share one down time, t, so the list treats them as one gesture; the
		// finger travels from y 10 to y 300, a 290 pixel pull.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 300, 0));
		// Runs whatever the release posted to the main looper before the test reads the screen.
		idle();
	}

	/** Monday 1 to Sunday 7, as the repeat rule counts weekdays. */
	static int weekday(Calendar c) {
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so Monday 2 gives (2+5)%7+1 = 1, Saturday
		// 7 gives 12%7+1 = 6 and Sunday 1 gives 6%7+1 = 7.
		return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	@Test
	public void pulledPanelStoresAnItemWithItsDateAndWeekdays() throws Exception {
		// An older item already stored means the new one must sort above it, and the final count
		// must be 2.
		store("旧的待办", 0, "2026-01-01 08:00:00");
		MainActivity main = launch();
		View page = page(main, 1);
		View panel = page.findViewById(R.id.main_addContent);
		assertEquals(View.GONE, panel.getVisibility());

		pullDown(list(main, 1));
		assertEquals(View.VISIBLE, panel.getVisibility());
		((EditText) page.findViewById(R.id.main_add_text)).setText("周会");
		page.findViewById(R.id.main_add_team).performClick(); // team on: the first of the list
		page.findViewById(R.id.main_add_alarm).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.main_add_alarm_date).getVisibility());

		// the date three days on, then that weekday and the one two days later
		Calendar date = Calendar.getInstance();
		// The date is three days ahead, so it is never today. The clone lets later move two
		// further days without moving date, and two days apart always gives two different
		// weekdays.
		date.add(Calendar.DAY_OF_MONTH, 3);
		Calendar later = (Calendar) date.clone();
		later.add(Calendar.DAY_OF_MONTH, 2);
		page.findViewById(R.id.main_add_alarm_date).performClick();
		// The date dialog is the latest one shown; updateDate and then its positive button commit
		// the choice as a user would.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		page.findViewById(R.id.main_add_alarm_repeat).performClick();
		RepeatSetDialog repeat = (RepeatSetDialog) ShadowDialog.getLatestDialog();
		// DAYS is indexed by the weekday number 1 to 7 that weekday() returns, so these taps pick
		// exactly the two days computed above.
		repeat.findViewById(RepeatTest.DAYS[weekday(date)]).performClick();
		repeat.findViewById(RepeatTest.DAYS[weekday(later)]).performClick();
		repeat.findViewById(R.id.re_ok).performClick();
		idle();

		page.findViewById(R.id.main_add_OK).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("周会", rows(list(main, 1)).get(0));
		DaiBan stored = dao().getListDoing().get(0);
		assertEquals("周会", stored.title);
		assertEquals("工作", stored.team);
		// The rule stores one bit per weekday. With date on a Monday (1) and later on a Wednesday
		// (3), the value is 2 + 8 = 10. The bits never overlap, so the sum equals their OR.
		assertEquals((1 << weekday(date)) + (1 << weekday(later)), (int) stored.typeAlarm);
		Calendar alarm = Calendar.getInstance();
		alarm.setTimeInMillis(stored.timeAlarm);
		// Only the day is compared; the alarm's time of day is not checked.
		assertEquals(date.get(Calendar.DAY_OF_YEAR), alarm.get(Calendar.DAY_OF_YEAR));
		assertEquals(2, dao().getListDoing().size());
	}
}
