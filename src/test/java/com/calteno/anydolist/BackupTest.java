package com.calteno.anydolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.calteno.db.pojo.DaiBan;
import com.calteno.ex.HKDialog;
import com.calteno.ex.HKDialog2;
import com.calteno.ex.HkDialogLoading;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class BackupTest extends AppTest {
	/** The phone has its card in; the task's background part runs at once, its result later. */
	static void cardIn() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Before
	public void noBackupYet() {
		cardIn();
		// UtilFile keeps the card's path from its first use, so files of earlier tests are there
		file("DB.bak").delete();
	}

	static File file(String name) {
		return new File(UtilFile.sdcardPath + "/" + UtilFile.FilePath, name);
	}

	/** Taps the button, confirms when asked, and returns the message of the result dialog. */
	static String run(View button) {
		button.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof HKDialog2) {
			dialog.findViewById(R.id.HKDialog_bt1).performClick();
			assertTrue(ShadowDialog.getLatestDialog() instanceof HkDialogLoading);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		}
		idle();
		assertFalse(ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> d instanceof HkDialogLoading && d.isShowing()));
		return ((HKDialog) ShadowDialog.getLatestDialog()).msgView.getText().toString();
	}

	@Test
	public void settingsPageBacksUpExportsAndRestores() throws Exception {
		store("甲", 0, "2026-01-02 08:00:00");
		store("乙", 1, "2026-01-01 08:00:00");
		View page = page(launch(), 2);

		assertEquals("备份成功!", run(page.findViewById(R.id.about_bak)));
		assertTrue(Files.readString(file("DB.bak").toPath()).contains("\"title\":\"甲\""));
		assertEquals("导出文本成功!", run(page.findViewById(R.id.about_baktxt)));
		assertEquals("甲\n乙\n", Files.readString(file("DB.txt").toPath()));
		assertEquals("恢复成功!", run(page.findViewById(R.id.about_res)));
		assertEquals(List.of("甲", "甲"), stored(0));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("操作失败!请检查存储卡或备份文件.", run(page.findViewById(R.id.about_bak)));
	}

	@Test
	public void restoreTakesJsonBackupsAndTheOlderFormat() throws Exception {
		assertFalse(UtilFile.restoreFromFile(dao()));

		DaiBan item = new DaiBan("带提醒");
		item.team = "工作";
		item.typeAlarm = -3;
		item.timeAlarm = 1767225600000L;
		item.save(dao());
		assertTrue(UtilFile.saveToFile(dao()));
		dao().clearTable();
		assertTrue(UtilFile.restoreFromFile(dao()));
		DaiBan back = dao().getListDoing().get(0);
		assertEquals(List.of("带提醒", "工作", -3, 1767225600000L),
				List.of(back.title, back.team, back.typeAlarm, back.timeAlarm));
		// insert stamps the restored row with the time of the restore, which is not before the save
		assertTrue(back.time.compareTo(item.time) >= 0);

		dao().clearTable();
		Files.write(file("DB.bak").toPath(), "'旧甲',0,'2020-01-01 10:00:00'-@!@#@7@-'旧乙',1,'2020-01-02 10:00:00'-@!@#@7@-"
				.getBytes(StandardCharsets.UTF_8));
		assertTrue(UtilFile.restoreFromFile(dao()));
		assertEquals(List.of("旧甲"), stored(0));
		assertEquals(List.of("旧乙"), stored(1));
	}

	/** A card root that can't be listed has no images, and no crash. */
	@Test
	public void imagesOfAnUnlistableCardRootAreNone() {
		String card = UtilFile.sdcardPath;
		UtilFile.sdcardPath = card + "/nothing-here";
		try {
			assertEquals(List.of(), UtilFile.getAllImageInSdcard());
		} finally {
			UtilFile.sdcardPath = card;
		}
	}
}
