/*
 * Checks that a boot-completed broadcast makes the app start its alarm service, read from the next
 * service start Robolectric recorded.
 */
package com.calteno.anydolist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class BootTest extends AppTest {
	@Test
	public void bootStartsTheAlarmService() {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals(DoListService.class.getName(),
				shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}
}
