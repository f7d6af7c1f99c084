/*
 * Caches a group row's time, team and title views for reuse by MainAdapter.
 */
package com.calteno.db.adapter;

import android.widget.TextView;

/**
 * GroupView的内容
 *
 */
public class TextHolder {
	TextView vTime,
		vTeam,
		vInfo;
}
