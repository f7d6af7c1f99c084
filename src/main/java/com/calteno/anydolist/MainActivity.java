/*
 * Hosts a three-page swipeable screen. onCreate records the display size in shared Comm fields,
 * builds the pager, gives the application object a new DaiBanDao, loads preferences, then opens on
 * the middle page. The static goFromMain is emptied on every resume. The back key first hides a
 * visible add panel on page 0 or 1 before the default back handling runs.
 */
package com.calteno.anydolist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calteno.db.adapter.HKFragmentPagerAdapter;
import com.calteno.db.db.DaiBanDao;
import com.calteno.db.pojo.DaiBan;

public class MainActivity extends FragmentActivity {
	/**
	 * Reset to empty in every onResume, so a value set elsewhere lasts only until this activity
	 * resumes.
	 */
	public static String goFromMain = "";

	public static DaiBan currentItem = null;

	ViewPager viewPager;

	TextView vMainTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		// Stored before the layout and pages are created, so the pages can read them.
		Comm.screenWidth = dMetrics.widthPixels;
		Comm.screenHeight = dMetrics.heightPixels;

		setContentView(R.layout.activity_viewpager);

		iniViewPager();
		
		ini();

		// Index 1 is MainPage1, the middle page, so the user can swipe either way from the start.
		viewPager.setCurrentItem(1, true);

	}

	private void ini() {
		MyApplication ap = (MyApplication) getApplication();
		ap.c.itemManager = new DaiBanDao(this);

		Util.getPreferences(this);

	}

	// 三个页面的fragment交给HKFragmentPagerAdapter管理
	private void iniViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// Array order fixes the page index; onKeyDown relies on MainPage0 being 0 and MainPage1
		// being 1.
		Fragment[] fragmentArray = new Fragment[3];

		fragmentArray[0] = new MainPage0();

		fragmentArray[1] = new MainPage1();

		fragmentArray[2] = new MainPage2();

		HKFragmentPagerAdapter adapter = new HKFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentArray);

		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	protected void onResume() {
		goFromMain = "";
		super.onResume();
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void toast(int resID) {
		Toast.makeText(this, resID, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 返回键先收起当前页面的添加框
			if (viewPager.getCurrentItem() == 0) {
				if (MainPage0.vAddContent != null
						&& MainPage0.vAddContent.getVisibility() == View.VISIBLE) {
					MainPage0.vAddContent.setVisibility(View.GONE);
					return true;
				}
			} else if (viewPager.getCurrentItem() == 1) {
				if (MainPage1.vAddContent != null
						&& MainPage1.vAddContent.getVisibility() == View.VISIBLE) {
					MainPage1.vAddContent.setVisibility(View.GONE);
					return true;
				}
			}

			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
