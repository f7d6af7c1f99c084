/*
 * Opens the manage screen from the settings page and checks that selecting the oldest of three
 * to-dos and pressing the move-to-first button puts it at the top of the list and of the stored
 * order.
 */
package com.calteno.anydolist;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ManageTest extends AppTest {
	@Test
	public void pinnedOldestItemComesFirst() throws Exception {
		store("最旧", 0, "2026-01-01 08:00:00");
		store("中间", 0, "2026-01-02 08:00:00");
		store("最新", 0, "2026-01-03 08:00:00");
		MainActivity main = launch();

		page(main, 2).findViewById(R.id.about_manage).performClick();
		ActivityController<ManageActivity> manage = open(main);
		ListView list = (ListView) manage.get().findViewById(R.id.manage_list);
		// Newest first: the oldest of three items sits at index 2.
		assertEquals("最旧", rows(list).get(2));

		tapRow(list, 2);
		// The row tap selects the item; the button then acts on that selection.
		manage.get().findViewById(R.id.manage_first).performClick();
		assertEquals("最旧", rows(list).get(0));
		// The stored order changes too, so the move survives a reload.
		assertEquals("最旧", stored(0).get(0));
	}
}
