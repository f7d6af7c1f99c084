/*
 * Opens the settings screen and the backup screen as their own activities over a launched app that
 * holds one stored item. The settings screen is checked for its title, the team switch, its three
 * backup actions and the market link. The backup screen is checked for the same three actions and
 * for closing only once its success dialog is confirmed.
 */
package com.calteno.anydolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The settings page as an activity of its own, and the backup screen. */
public class OtherScreensTest extends AppTest {
	/** Both are opened over the started app, whose DAO they use. */
	@Before
	public void startApp() throws Exception {
		// Runs before any backup button is pressed in either test.
		BackupTest.cardIn();
		store("甲", 0, "2026-01-01 08:00:00");
		launch();
	}

	@Test
	public void aboutActivityShowsVersionSwitchesTeamsBacksUpAndRates() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("待办记事本 1.0", ((TextView) about.findViewById(R.id.about_title)).getText().toString());
		TextView hideTeam = (TextView) about.findViewById(R.id.about_hideTeam);
		hideTeam.performClick();
		// The preference defaults to true here, so one click must have written false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("hide_team", true));
		assertEquals(R.drawable.icon_off, SettingsTest.rightIcon(hideTeam));

		// Backup runs before restore, so the restore reads what was just written.
		assertEquals("备份成功!", BackupTest.run(about.findViewById(R.id.about_bak)));
		assertEquals("导出文本成功!", BackupTest.run(about.findViewById(R.id.about_baktxt)));
		assertEquals("恢复成功!", BackupTest.run(about.findViewById(R.id.about_res)));
		assertEquals(2, stored(0).size());

		about.findViewById(R.id.about_rate).performClick();
		Intent market = shadowOf(about).getNextStartedActivity();
		assertEquals("market://details?id=com.calteno.anydolist", market.getDataString());
	}

	@Test
	public void bakActivityClosesAfterASuccess() throws Exception {
		BakActivity bak = Robolectric.buildActivity(BakActivity.class).setup().get();
		assertEquals("备份成功!", BackupTest.run(bak.findViewById(R.id.opt_bakRes_bak)));
		assertEquals("导出文本成功!", BackupTest.run(bak.findViewById(R.id.opt_bakRes_txt)));
		assertEquals("恢复成功!", BackupTest.run(bak.findViewById(R.id.opt_bakRes_res)));
		assertEquals(2, stored(0).size());
		// A success alone does not close the screen; the first button of the latest dialog does.
		assertFalse(bak.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.HKDialog_bt1).performClick();
		assertTrue(bak.isFinishing());
	}
}
