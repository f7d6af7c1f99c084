package com.calteno.anydolist;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class LongPressTest extends AppTest {
	String longPress(MainActivity main, ExpandableListView list, int position) throws Exception {
		list.showContextMenuForChild(laidOut(list).getChildAt(position));
		ActivityController<ItemEditActivity> editor = open(main);
		back(editor);
		return ((EditText) editor.get().findViewById(R.id.item_title)).getText().toString();
	}

	/**
	 * Opens the pressed item, with the top row's options open and after they are closed again; a
	 * press on the open option row of the last item opens that item.
	 */
	@Test
	public void longPressOpensThatItemInTheEditor() throws Exception {
		store("上面的", 0, "2026-01-03 08:00:00");
		store("中间的", 0, "2026-01-02 08:00:00");
		store("下面的", 0, "2026-01-01 08:00:00");
		MainActivity main = launch();
		ExpandableListView list = list(main, 1);

		assertEquals("中间的", longPress(main, list, 2));
		tapRow(list, 1);
		assertEquals("下面的", longPress(main, list, 4));
		tapRow(list, 1);
		assertEquals("下面的", longPress(main, list, 3));
		tapRow(list, 3);
		assertEquals("下面的", longPress(main, list, 4));
	}
}
