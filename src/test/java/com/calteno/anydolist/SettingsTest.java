/*
 * Checks the settings page, the third page of the main pager. The tests cover its title, the
 * team-visibility switch stored in preferences, the buttons that start the recycle, manage and
 * team-edit screens, and the rate button with and without a market app to handle it.
 */
package com.calteno.anydolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {
	/**
	 * Index 2 of the compound drawables is the right one; this returns the resource it was created
	 * from.
	 */
	static int rightIcon(TextView view) {
		return shadowOf(view.getCompoundDrawables()[2]).getCreatedFromResId();
	}

	@Test
	public void settingsPageShowsVersionAndStoresTheTeamSwitch() throws Exception {
		View page = page(launch(), 2);
		assertEquals("待办记事本 1.0", ((TextView) page.findViewById(R.id.about_title)).getText().toString());
		TextView hideTeam = (TextView) page.findViewById(R.id.about_hideTeam);
		assertEquals(R.drawable.icon_on, rightIcon(hideTeam));

		hideTeam.performClick();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("hide_team", true));
		assertEquals(R.drawable.icon_off, rightIcon(hideTeam));
	}

	@Test
	public void settingsPageOpensRecycleBinManageAndTeamEditor() throws Exception {
		MainActivity main = launch();
		View page = page(main, 2);
		int[] buttons = { R.id.about_recycle, R.id.about_manage, R.id.about_team_manage };
		Class<?>[] screens = { RecycleActivity.class, ManageActivity.class, TeamEditActivity.class };
		// The two arrays pair up by index, so they must stay the same length and order.
		for (int i = 0; i < buttons.length; i++) {
			page.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void rateOpensTheMarketPageOrSaysThereIsNone() throws Exception {
		MainActivity main = launch();
		View rate = page(main, 2).findViewById(R.id.about_rate);
		rate.performClick();
		assertTrue(ShadowToast.showedCustomToast("请使用小米市场打开!", R.id.hk_toast_msg));
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.calteno.anydolist", market.getDataString());

		// From here Robolectric resolves only activities that really exist, so the market intent
		// has no handler and the other toast is shown.
		shadowOf(app()).checkActivities(true);
		rate.performClick();
		assertTrue(ShadowToast.showedCustomToast("手机未安装应用市场!", R.id.hk_toast_msg));
	}
}
