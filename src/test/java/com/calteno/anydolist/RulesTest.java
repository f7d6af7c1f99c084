/*
 * Unit checks for the model and helpers the screens depend on: which typeAlarm codes count as
 * alarms, the two-step delete, weekday bit masks, auto-link detection, upgrading a version-109
 * database, first-run sample rows and the custom toast.
 */
package com.calteno.anydolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.calteno.db.db.DaiBanDao;
import com.calteno.db.pojo.DaiBan;
import com.calteno.ex.HKToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules the jobs rest on: alarm codes, deleting, weekday masks, links, the database. */
public class RulesTest extends AppTest {
	@Test
	public void isAlarmAndTheTwoStepDelete() {
		DaiBan item = new DaiBan("任务");
		// Codes -1, -3 and 6 count as alarms; -5, -6 and 0 do not.
		for (int code : new int[] { -1, -3, 6 }) {
			item.typeAlarm = code;
			assertTrue(item.isAlarm());
		}
		for (int code : new int[] { -5, -6, 0 }) {
			item.typeAlarm = code;
			assertFalse(item.isAlarm());
		}

		item.save(dao());
		ArrayList<DaiBan> list = new ArrayList<DaiBan>(List.of(item));
		// The first delete moves the row to type 2 and drops it from the list passed in; the
		// second removes it from the database.
		item.delete(dao(), list);
		assertTrue(list.isEmpty());
		assertEquals(2, (int) dao().getById(item.id).type);
		item.delete(dao(), list);
		assertNull(dao().getById(item.id));
	}

	@Test
	public void weekdayMasksAndAutoLinks() {
		// Each day d sets bit d: 1, 3 and 7 give 2 + 8 + 128 = 138, and decoding lists the highest
		// day first.
		int mask = Util.MarkCodeByBinary(new ArrayList<Integer>(List.of(1, 3, 7)));
		assertEquals(2 + 8 + 128, mask);
		assertEquals(List.of(7, 3, 1), Util.MarkDecodeByBinary(mask));
		assertTrue(Util.MarkDecodeByBinary(0).isEmpty());

		// A phone number, an e-mail address and a URL are linkable; a plain count or a six-digit
		// number is not.
		for (String text : new String[] { "电话 13812345678", "写信 a.b@mail.example", "看 https://x.example/a" }) {
			assertTrue(text, Util.canAutoLink(text));
		}
		for (String text : new String[] { "买 3 斤苹果", "门牌 123456", "没有链接" }) {
			assertFalse(text, Util.canAutoLink(text));
		}
	}

	@Test
	public void version109DatabaseIsUpgraded() {
		File file = app().getDatabasePath("daiban.db");
		file.getParentFile().mkdirs();
		// The old table is built by hand without the timeSort or timeUpdate columns; opening it
		// through the DAO upgrades it and fills both from time.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE daiban (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, des TEXT,"
				+ " team TEXT, type INTEGER, typeAlarm INTEGER, timeAlarm LONG, timeFinish LONG,"
				+ " timePlanComplete LONG, time TEXT)");
		old.execSQL("insert into daiban (title,type,time) values ('老数据',0,'2020-05-01 09:00:00')");
		old.execSQL("insert into daiban (title,type,time) values ('更老的',0,'2020-04-01 09:00:00')");
		old.setVersion(109);
		old.close();

		List<DaiBan> doing = new DaiBanDao(app()).getListDoing();
		assertEquals("老数据", doing.get(0).title);
		assertEquals("2020-05-01 09:00:00", doing.get(0).timeSort);
		assertEquals("2020-05-01 09:00:00", doing.get(0).timeUpdate);
		assertEquals(2, doing.size());
	}

	@Test
	public void firstRunHasSampleRowsOnlyInChinese() {
		// The default locale is put back in finally so later tests keep theirs.
		Locale before = Locale.getDefault();
		try {
			Locale.setDefault(Locale.CHINA);
			assertEquals(6, dao().getListDoing().size());
			assertEquals(1, dao().getListFinish().size());
			assertEquals(1, dao().getListRecycle().size());
		} finally {
			Locale.setDefault(before);
		}
	}

	/** A toast built from a context and a message shows that message. */
	@Test
	public void aToastShowsItsMessage() {
		new HKToast(app(), "已保存").show();
		assertEquals("已保存", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}
}
