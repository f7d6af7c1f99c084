package com.calteno.anydolist;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ExpandableListView;

import org.junit.Test;

public class LongPressTest extends AppTest {
	@Test
	public void longPressOpensThatItemInTheEditor() throws Exception {
		store("上面的", 0, "2026-01-02 08:00:00");
		store("下面的", 0, "2026-01-01 08:00:00");
		MainActivity main = launch();
		ExpandableListView list = list(main, 1);

		list.showContextMenuForChild(laidOut(list).getChildAt(2));
		ItemEditActivity editor = this.<ItemEditActivity>open(main).get();
		assertEquals("下面的", ((EditText) editor.findViewById(R.id.item_title)).getText().toString());
	}
}
