/*
 * Launches the app with two open items and one finished item. It checks that the three-page pager
 * opens on the middle page, which lists open items newest first, while the finished item shows on
 * page 0.
 */
package com.calteno.anydolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void launcherOpensOnPage1ListingStoredItems() throws Exception {
		store("买牛奶", 0, "2026-01-01 08:00:00");
		store("交房租", 0, "2026-01-02 08:00:00");
		store("已做完", 1, "2026-01-03 08:00:00");

		MainActivity main = launch();

		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		TextView title = (TextView) page(main, 1).findViewById(R.id.main_title);
		List<String> rows = rows(list(main, 1));
		System.out.println("page 1: " + title.getText() + " " + rows);
		assertEquals("DoNote", title.getText().toString());
		// Newest first; the type-1 item is left out here.
		assertEquals(List.of("交房租", "买牛奶"), rows);
		assertTrue(rows(list(main, 0)).contains("已做完"));
	}
}
