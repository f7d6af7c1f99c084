package com.calteno.anydolist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calteno.db.db.DaiBanDao;
import com.calteno.db.pojo.DaiBan;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests share: the app started as a phone starts it, and ways to read its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** Each test is a new process: the app's static fields start as they do on a phone. */
	@Before
	public void newProcess() {
		MainActivity.goFromMain = "";
		MainActivity.currentItem = null;
		Comm.hide_team = true;
		Comm.goFromScan = false;
		Comm.team_list = null;
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected DaiBanDao dao() {
		return new DaiBanDao(app());
	}

	/** Stores an item as the app does; the sort and update times are then set to the given one. */
	protected DaiBan store(String title, int type, String time) {
		DaiBan item = new DaiBan(title);
		item.type = type;
		item.save(dao());
		item.timeSort = time;
		item.timeUpdate = time;
		dao().updateKeepTime(item);
		return item;
	}

	protected ActivityController<MainActivity> mainController;

	/** Starts the manifest's launcher activity. */
	protected MainActivity launch() throws Exception {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		mainController = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(MainActivity.class), launcher);
		mainController.setup();
		idle();
		return mainController.get();
	}

	/** Opens the activity the app last asked for, with the intent it sent, over the main screen. */
	protected <T extends Activity> ActivityController<T> open(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		mainController.pause();
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return controller;
	}

	/** Closes the given activity (it has finished) and brings the main screen back. */
	protected void back(ActivityController<? extends Activity> controller) {
		controller.pause();
		mainController.resume();
		controller.stop().destroy();
		idle();
	}

	/** Taps entry i of the popup menu on screen. */
	protected static void popup(int i) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view of page i of the main pager. */
	protected View page(MainActivity main, int i) {
		Fragment f = main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
		return f.getView();
	}

	protected ExpandableListView list(MainActivity main, int i) {
		return (ExpandableListView) page(main, i).findViewById(R.id.main_list);
	}

	/** Lays the list out on a tall screen, so that every row has its view. */
	protected static <T extends AbsListView> T laidOut(T list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	/** Taps the row at the given position, as a finger does. */
	protected static void tapRow(AbsListView list, int position) {
		View row = laidOut(list).getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Texts of the rows a list shows, top first: titles on the main pages, whole rows elsewhere. */
	protected List<String> rows(AbsListView list) {
		laidOut(list);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView text = (TextView) (list instanceof ExpandableListView
					? row.findViewById(R.id.item_main_info) : row);
			if (text != null) {
				titles.add(text.getText().toString());
			}
		}
		return titles;
	}

	/** Titles stored with the given type, in the order the app lists them. */
	protected List<String> stored(int type) {
		List<String> titles = new ArrayList<String>();
		for (DaiBan item : dao().getListOrder()) {
			if (item.type == type) {
				titles.add(item.title);
			}
		}
		return titles;
	}
}
