/*
 * Exercises the item editor opened from the to-do list. It checks an explicit save, an autosave
 * after ten seconds, and the options menu's alarm, link and share entries. It also checks the team
 * popup and the finish button, all read back from the DAO. A second test recreates the editor, as
 * on rotation, and checks that the destroyed screen's pending autosave does not overwrite a later
 * title.
 */
package com.calteno.anydolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calteno.db.pojo.DaiBan;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class EditorTest extends AppTest {
	/** Opens the top to-do row in the editor through its option row's edit button. */
	ActivityController<ItemEditActivity> editTopRow(MainActivity main) throws Exception {
		// The top to-do item sits at list position 1. Tapping it opens its option row, and the
		// edit button there asks for the editor, which open() then builds from the recorded
		// intent.
		ExpandableListView list = list(main, 1);
		tapRow(list, 1);
		laidOut(list).findViewById(R.id.item_option_edit).performClick();
		return open(main);
	}

	@Test
	public void editorSavesAutosavesAndTheListShowsIt() throws Exception {
		// The preference is written before launch, so the team controls are shown from the start.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("hide_team", false).commit();
		DaiBan item = store("原来的标题", 0, "2026-01-01 08:00:00");
		MainActivity main = launch();
		ActivityController<ItemEditActivity> controller = editTopRow(main);
		ItemEditActivity editor = controller.get();
		EditText title = (EditText) editor.findViewById(R.id.item_title);
		assertEquals("原来的标题", title.getText().toString());

		title.setText("改过的标题");
		editor.findViewById(R.id.item_OK).performClick();
		// Checks both the toast and the DB, so a save that shows the toast but writes nothing
		// fails here.
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("改过的标题", dao().getById(item.id).title);
		title.setText("打给 13812345678");
		// Nothing is clicked before this wait, so the new title can only reach the DB through the
		// timed autosave.
		shadowOf(editor.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("打给 13812345678", dao().getById(item.id).title);

		editor.findViewById(R.id.item_more).performClick();
		popup(0); // alarm on
		// Menu entry 0 turns the alarm on as a one-shot (-1) at once and shows the alarm date.
		assertEquals(-1, (int) dao().getById(item.id).typeAlarm);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.item_timeAlarmDay).getVisibility());
		editor.findViewById(R.id.item_more).performClick();
		popup(1); // the title with its links
		TextView decoded = (TextView) editor.findViewById(R.id.item_title_decode);
		assertEquals(View.VISIBLE, decoded.getVisibility());
		assertEquals("打给 13812345678", decoded.getText().toString());
		// The title's number is the only part turned into a link, so exactly one URL span.
		assertEquals(1, decoded.getUrls().length);
		editor.findViewById(R.id.item_more).performClick();
		popup(2); // share
		// Share starts a chooser, and the real send intent travels inside it as EXTRA_INTENT; its
		// text is the title followed by a newline and more.
		Intent share = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("打给 13812345678\n"));

		editor.findViewById(R.id.item_team).performClick();
		PopupWindow teams = shadowOf(app()).getLatestPopupWindow();
		((LinearLayout) teams.getContentView()).getChildAt(1).performClick(); // the second team
		// Picking the popup's second child stores that team right away, without a save click.
		assertEquals("生活", dao().getById(item.id).team);

		editor.findViewById(R.id.item_option1).performClick(); // finish
		// The finish option closes the editor and stores the item with type 1.
		assertTrue(editor.isFinishing());
		assertEquals(1, (int) dao().getById(item.id).type);
		back(controller);
		assertEquals("打给 13812345678", rows(list(main, 1)).get(0));
	}

	/** A screen destroyed without finish(), as on rotation, autosaves its old title no more. */
	@Test
	public void aScreenRotatedAwayStopsAutosaving() throws Exception {
		DaiBan item = store("原来的标题", 0, "2026-01-01 08:00:00");
		ActivityController<ItemEditActivity> controller = editTopRow(launch());
		// Half of the ten-second autosave wait runs on the first screen before it is destroyed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		controller.recreate();
		ItemEditActivity editor = controller.get();
		((EditText) editor.findViewById(R.id.item_title)).setText("转屏后改的");
		editor.findViewById(R.id.item_OK).performClick();
		// Five more seconds bring the total to ten since the first screen started. At that point
		// its autosave would be due, and had it run it would have written the old title over the
		// new one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("转屏后改的", dao().getById(item.id).title);
	}
}
