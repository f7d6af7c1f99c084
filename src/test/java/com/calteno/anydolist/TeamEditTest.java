/*
 * Edits the team list through its own screen opened from the settings page. Full-width commas are
 * saved as ASCII commas, blank text saves a default value, and Cancel leaves both the in-memory
 * list and the preference as they were.
 */
package com.calteno.anydolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Test;

public class TeamEditTest extends AppTest {
	/** Opens the team editor from the settings page, types the text, taps the button; returns what it showed. */
	String edit(MainActivity main, String text, int button) throws Exception {
		page(main, 2).findViewById(R.id.about_team_manage).performClick();
		TeamEditActivity editor = this.<TeamEditActivity>open(main).get();
		EditText list = (EditText) editor.findViewById(R.id.team_list);
		String shown = list.getText().toString();
		list.setText(text);
		editor.findViewById(button).performClick();
		assertTrue(editor.isFinishing());
		// Resumes the main screen so the next call starts from it again.
		mainController.resume();
		return shown;
	}

	String saved() {
		return PreferenceManager.getDefaultSharedPreferences(app()).getString("team_list", null);
	}

	@Test
	public void teamListTakesFullWidthCommasBlankBecomesDefaultCancelKeeps() throws Exception {
		MainActivity main = launch();
		// The first call shows the default list; the full-width commas are stored as ASCII commas.
		assertEquals("工作,生活,学习", edit(main, "家，公司，学校", R.id.team_save));
		assertEquals("家,公司,学校", Comm.team_list);
		assertEquals("家,公司,学校", saved());
		assertEquals("家,公司,学校", edit(main, "", R.id.team_save));
		// Blank text is saved as this default instead of an empty list.
		assertEquals("默 认", saved());
		edit(main, "不要的", R.id.team_cancel);
		assertEquals("默 认", Comm.team_list);
		assertEquals("默 认", saved());
	}
}
