/*
 * Fills the recycle bin with three type-2 items and works through restoring, pinning and permanent
 * deletion. The row list is checked after each step.
 */
package com.calteno.anydolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.calteno.db.pojo.DaiBan;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class RecycleTest extends AppTest {
	@Test
	public void recycleBinRestoresPinsAndDeletesForGood() throws Exception {
		DaiBan old = store("废一", 2, "2026-01-01 08:00:00");
		DaiBan middle = store("废二", 2, "2026-01-02 08:00:00");
		DaiBan newest = store("废三", 2, "2026-01-03 08:00:00");
		MainActivity main = launch();
		page(main, 2).findViewById(R.id.about_recycle).performClick();
		ActivityController<RecycleActivity> recycle = open(main);
		ListView list = (ListView) recycle.get().findViewById(R.id.manage_list);
		// Newest first: the 01-03 item leads.
		assertEquals(List.of("废三", "废二", "废一"), rows(list));

		// ListView rows count from 0, so row 1 is the second title, 废二.
		tapRow(list, 1);
		recycle.get().findViewById(R.id.manage_doing).performClick();
		// Restoring sets type 0 and removes the row from the bin.
		assertEquals(0, (int) dao().getById(middle.id).type);
		assertEquals(List.of("废三", "废一"), rows(list));

		tapRow(list, 1);
		// Row 1 is now 废一; pinning moves it above 废三.
		recycle.get().findViewById(R.id.manage_first).performClick();
		assertEquals(List.of("废一", "废三"), rows(list));

		tapRow(list, 1);
		recycle.get().findViewById(R.id.manage_delete).performClick();
		// Permanent delete runs only after the confirm dialog's first button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.HKDialog_bt1).performClick();
		assertNull(dao().getById(newest.id));
		assertEquals(List.of("废一"), rows(list));
		// The untouched item stays in the bin.
		assertEquals(2, (int) dao().getById(old.id).type);
	}
}
