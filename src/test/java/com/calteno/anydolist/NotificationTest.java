/*
 * Fires a one-shot alarm through the service and opens the editor with the notification's saved
 * tap intent. Opening it shows the item and clears the notification. Once the item is deleted, the
 * same intent finishes the editor and starts the main activity instead.
 */
package com.calteno.anydolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.calteno.db.pojo.DaiBan;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTest extends AppTest {
	@Test
	public void notificationOpensTheFiredItemOrTheListWhenItIsGone() {
		DaiBan item = new DaiBan("交水费");
		item.typeAlarm = -1;
		item.timeAlarm = System.currentTimeMillis() - 1000;
		item.save(dao());
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating the service is enough here: the ten-second tick that follows fires the alarm
		// without a start command.
		Robolectric.buildService(DoListService.class).create();
		Notification notification = AlarmServiceTest.tick(nm);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

		ItemEditActivity editor = Robolectric.buildActivity(ItemEditActivity.class, tap).setup().get();
		assertEquals("交水费", ((EditText) editor.findViewById(R.id.item_title)).getText().toString());
		// Opening the item from its notification removes that notification.
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		dao().delete(item.id);
		ItemEditActivity gone = Robolectric.buildActivity(ItemEditActivity.class, tap).setup().get();
		// With its item gone, the editor has nothing to show, so it finishes and sends the user to
		// the main list.
		assertTrue(gone.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(gone).getNextStartedActivity().getComponent().getClassName());
	}
}
