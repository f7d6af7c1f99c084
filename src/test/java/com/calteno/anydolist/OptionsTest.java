/*
 * Drives the option row that opens under a tapped item on the middle page: auto-link, alarm, team,
 * finish, copy and delete. Three items are stored with different times, and each step is checked
 * through the DAO, the clipboard or the rows left in the list.
 */
package com.calteno.anydolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calteno.db.pojo.DaiBan;
import com.calteno.ex.AutoLinkDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OptionsTest extends AppTest {
	@Test
	public void optionRowActsOnTheTappedItem() throws Exception {
		// Times differ so the order is fixed: the newest, the call item, is group 0.
		DaiBan call = store("回电 13812345678", 0, "2026-01-03 08:00:00");
		DaiBan code = store("写代码", 0, "2026-01-02 08:00:00");
		DaiBan sweep = store("扫地", 0, "2026-01-01 08:00:00");
		MainActivity main = launch();
		ExpandableListView list = list(main, 1);

		// row positions count the pull-down header; an open row adds its option row below it
		tapRow(list, 1);
		assertTrue(list.isGroupExpanded(0));
		View links = laidOut(list).findViewById(R.id.item_option_autolink);
		assertEquals(View.VISIBLE, links.getVisibility());
		links.performClick();
		TextView msg = ((AutoLinkDialog) ShadowDialog.getLatestDialog()).msgView;
		// The phone number is the only linkable part of the title, so the dialog message carries
		// exactly one URL span.
		assertEquals(1, msg.getUrls().length);
		laidOut(list).findViewById(R.id.item_option_other).performClick();
		popup(1); // alarm on
		assertEquals(-1, (int) dao().getById(call.id).typeAlarm);
		laidOut(list).findViewById(R.id.item_option_other).performClick();
		popup(2); // team on: the first team of the list
		// The default team list starts with this name (see TeamEditTest).
		assertEquals("工作", dao().getById(call.id).team);

		// Group 0 is at row 1 and its option row at 2, so group 1 is at row 3; opening it
		// collapses group 0.
		tapRow(list, 3);
		assertTrue(list.isGroupExpanded(1));
		assertFalse(list.isGroupExpanded(0));
		// The auto-link option is hidden for a title with nothing to link.
		assertEquals(View.GONE, laidOut(list).findViewById(R.id.item_option_autolink).getVisibility());
		laidOut(list).findViewById(R.id.item_option_finish).performClick();
		assertEquals(1, (int) dao().getById(code.id).type);

		tapRow(list, 1);
		laidOut(list).findViewById(R.id.item_option_copy).performClick();
		ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(call.title, clip.getPrimaryClip().getItemAt(0).getText().toString());

		tapRow(list, 3);
		laidOut(list).findViewById(R.id.item_option_delete).performClick();
		// A first delete only marks the item as type 2, the recycle bin, and takes it off this
		// list.
		assertEquals(2, (int) dao().getById(sweep.id).type);
		assertEquals(List.of(call.title, code.title), rows(list));
	}
}
