/*
 * Feeds a fragment pager from a caller-supplied array, so both the page count and each page's
 * fragment come straight from it.
 */
package com.calteno.db.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the main screen: position i shows fragmentArray[i].
 */
public class HKFragmentPagerAdapter extends FragmentPagerAdapter {
	private Fragment[] fragmentArray;

	public HKFragmentPagerAdapter(FragmentManager fm, Fragment[] fragmentArray) {
		super(fm);
		// The array is stored, not copied, so changing its elements later changes what later
		// getItem calls return.
		this.fragmentArray = fragmentArray;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentArray[position];
	}

	@Override
	public int getCount() {
		return fragmentArray.length;
	}
}
