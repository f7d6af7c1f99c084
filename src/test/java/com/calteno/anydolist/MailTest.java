/*
 * Checks that the feedback helper starts an ACTION_SEND intent with a single fixed recipient, read
 * from the activity start Robolectric recorded on the main activity.
 */
package com.calteno.anydolist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calteno.ex.EmailUtil;

import org.junit.Test;

public class MailTest extends AppTest {
	@Test
	public void feedbackOpensAMailComposerToTheFeedbackAddress() throws Exception {
		MainActivity main = launch();
		EmailUtil.sendMailByIntent(main);
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "feedback@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
