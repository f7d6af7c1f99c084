/*
 * Checks how the main pages render stored items. The to-do page lists type 0 newest sort time
 * first and the done page lists type 1. A row shows its team as text with no icon, and a row with
 * an alarm gets an icon. The refresh button reloads items stored after launch.
 */
package com.calteno.anydolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calteno.db.pojo.DaiBan;

import java.util.List;

import org.junit.Test;

public class ListTest extends AppTest {
	@Test
	public void rowsShowTitleTimeTeamAndAlarmAndRefreshReloads() throws Exception {
		// Teams must be shown for the team text checked below to appear.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("hide_team", false).commit();
		DaiBan work = store("写周报", 0, "2026-01-02 08:00:00");
		work.team = "工作";
		// updateKeepTime is used so the sort time set by store stays as given and the order stays
		// predictable.
		dao().updateKeepTime(work);
		DaiBan alarm = store("吃药", 0, "2026-01-03 08:00:00");
		alarm.typeAlarm = -1;
		dao().updateKeepTime(alarm);
		store("旧事", 0, "2026-01-01 08:00:00");
		store("做完了", 1, "2026-01-04 08:00:00");
		MainActivity main = launch();

		ExpandableListView list = list(main, 1);
		// The order follows the sort times: the alarm item is newest, then the team item, then the
		// oldest; the type 1 item appears only on page 0.
		assertEquals(List.of("吃药", "写周报", "旧事"), rows(list));
		assertEquals(List.of("做完了"), rows(list(main, 0)));
		// Child 0 has no title view, which rows() skips, so children 1 and 2 match the first two
		// titles.
		View alarmRow = list.getChildAt(1), workRow = list.getChildAt(2);
		TextView team = (TextView) workRow.findViewById(R.id.item_main_team);
		assertEquals("[工作] ", team.getText().toString());
		assertEquals("2026-01-02 08:00:00", ((TextView) workRow.findViewById(R.id.item_main_time)).getText().toString());
		// A team-only row has no left drawable; an alarm row reuses the same view to show an icon
		// there.
		assertNull(team.getCompoundDrawables()[0]);
		TextView alarmIcon = (TextView) alarmRow.findViewById(R.id.item_main_team);
		assertEquals(View.VISIBLE, alarmIcon.getVisibility());
		assertNotNull(alarmIcon.getCompoundDrawables()[0]);

		store("新加的", 0, "2026-01-05 08:00:00");
		// The item stored after launch is absent until refresh reloads the list, and then it leads
		// as the newest.
		page(main, 1).findViewById(R.id.main_refresh).performClick();
		assertEquals("新加的", rows(list(main, 1)).get(0));
	}
}
