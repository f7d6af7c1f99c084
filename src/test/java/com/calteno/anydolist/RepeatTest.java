/*
 * Tests the repeat-rule dialog opened from an item's option row or from the item editor. One test
 * shows that "once", "every day" and single weekdays exclude each other, and that OK stores a
 * weekday bit mask while Back keeps the old rule. The other shows the next alarm moving to the
 * first chosen weekday still ahead.
 */
package com.calteno.anydolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.calteno.db.pojo.DaiBan;
import com.calteno.ex.RepeatSetDialog;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RepeatTest extends AppTest {
	/**
	 * The item's row must already be expanded so its option row is laid out.
	 */
	RepeatSetDialog openRepeat(ExpandableListView list) {
		laidOut(list).findViewById(R.id.item_option_alarm_repeat).performClick();
		return (RepeatSetDialog) ShadowDialog.getLatestDialog();
	}

	static CheckBox box(RepeatSetDialog dialog, int id) {
		return (CheckBox) dialog.findViewById(id);
	}

	@Test
	public void oneKindAtATimeOkStoresTheRuleBackLeavesIt() throws Exception {
		DaiBan item = new DaiBan("晨跑");
		item.typeAlarm = -1;
		// An alarm an hour ahead, with typeAlarm -1 so the dialog opens on "once".
		item.timeAlarm = System.currentTimeMillis() + 3600000;
		item.save(dao());
		MainActivity main = launch();
		ExpandableListView list = list(main, 1);
		tapRow(list, 1);

		RepeatSetDialog dialog = openRepeat(list);
		assertTrue(box(dialog, R.id.re_once).isChecked());
		box(dialog, R.id.re_w2).performClick();
		assertFalse(box(dialog, R.id.re_once).isChecked());
		box(dialog, R.id.re_everyday).performClick();
		assertFalse(box(dialog, R.id.re_w2).isChecked());
		box(dialog, R.id.re_w5).performClick();
		box(dialog, R.id.re_w7).performClick();
		assertFalse(box(dialog, R.id.re_everyday).isChecked());
		dialog.findViewById(R.id.re_ok).performClick();
		idle();
		// Days 5 and 7 set bits 5 and 7: 32 + 128 = 160.
		assertEquals((1 << 5) + (1 << 7), (int) dao().getById(item.id).typeAlarm);

		dialog = openRepeat(list);
		assertTrue(box(dialog, R.id.re_w5).isChecked() && box(dialog, R.id.re_w7).isChecked());
		box(dialog, R.id.re_once).performClick();
		// Back closes the dialog, and the "once" click before it is not saved.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(dialog.isShowing());
		assertEquals((1 << 5) + (1 << 7), (int) dao().getById(item.id).typeAlarm);
	}

	/**
	 * Index 0 is unused so weekday numbers 1 to 7 index straight in.
	 */
	static final int[] DAYS = { 0, R.id.re_w1, R.id.re_w2, R.id.re_w3, R.id.re_w4, R.id.re_w5, R.id.re_w6, R.id.re_w7 };

	/**
	 * Works on a clone, so the calendar passed in is left unchanged.
	 */
	static long daysOn(Calendar c, int days) {
		Calendar d = (Calendar) c.clone();
		d.add(Calendar.DAY_OF_MONTH, days);
		return d.getTimeInMillis();
	}

	/** Weekdays whose hour has passed today are skipped: on the row, then in the editor. */
	@Test
	public void weeklyAlarmGoesToTheFirstChosenDayStillAhead() throws Exception {
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		Calendar later = Calendar.getInstance();
		later.setTimeInMillis(daysOn(midnight, 2));
		DaiBan item = new DaiBan("倒垃圾");
		item.typeAlarm = -1;
		item.timeAlarm = midnight.getTimeInMillis();
		item.save(dao());
		MainActivity main = launch();
		ExpandableListView list = list(main, 1);
		tapRow(list, 1);

		RepeatSetDialog dialog = openRepeat(list);
		dialog.findViewById(DAYS[AddTest.weekday(midnight)]).performClick();
		dialog.findViewById(DAYS[AddTest.weekday(later)]).performClick();
		dialog.findViewById(R.id.re_ok).performClick();
		idle();
		assertEquals(daysOn(midnight, 2), (long) dao().getById(item.id).timeAlarm);

		laidOut(list).findViewById(R.id.item_option_edit).performClick();
		ItemEditActivity editor = this.<ItemEditActivity>open(main).get();
		editor.findViewById(R.id.item_timeAlarmRepeat).performClick();
		dialog = (RepeatSetDialog) ShadowDialog.getLatestDialog();
		// Clicking the already chosen day unchecks it.
		dialog.findViewById(DAYS[AddTest.weekday(later)]).performClick();
		dialog.findViewById(R.id.re_ok).performClick();
		idle();
		assertEquals(daysOn(midnight, 7), (long) dao().getById(item.id).timeAlarm);
	}
}
