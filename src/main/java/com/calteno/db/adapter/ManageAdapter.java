/*
 * Shows DaiBan items as one-line text rows. Each row is a TextView built in code that holds the
 * optional team prefix, the first line of the title, a state icon on the right, and yellow text
 * when the item is selected. A null list is replaced by an empty one so that counts and lookups
 * still work.
 */
package com.calteno.db.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calteno.anydolist.Comm;
import com.calteno.anydolist.R;
import com.calteno.anydolist.Util;
import com.calteno.db.pojo.DaiBan;
import com.calteno.db.pojo.Enums;

import java.util.ArrayList;

public class ManageAdapter extends BaseAdapter {
	Context context;
	ArrayList<DaiBan> list;
	
	public ManageAdapter(Context context, ArrayList<DaiBan> list) {
		this.context = context;
		if (null == list)
			this.list = new ArrayList<DaiBan>();
		else
			this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DaiBan item = list.get(position);
		
		TextView view;
		if (convertView == null) {
			view = new TextView(context);
			view.setPadding(10, 10, 10, 10);
			view.setTextAppearance(context, R.style.Medium);
			view.setBackgroundResource(R.drawable.item_doing);
			view.setTextColor(android.graphics.Color.BLACK);
			view.setSingleLine();
			view.setEllipsize(TextUtils.TruncateAt.END);
		} else {
			view = (TextView) convertView;
		}
		
		String msg = "";
		// Only the text before the first newline is shown; a title that starts with a newline has
		// indexEnter 0 and is kept whole. For example, team "Home" and title "Buy milk\nEggs" give
		// "[Home] Buy milk".
		int indexEnter = item.title.indexOf("\n");
		String title = item.title;
		if (indexEnter > 0) {
			title = title.substring(0, indexEnter);
		}
				
		if (Comm.hide_team || Util.isNull(item.team)) {
			//节省空间，不显示项目组名称
		} else {
			//如果某条项目分配了项目组，也要显示[]括起来的项目组名称。
			msg += "[" + item.team + "] ";
		}
		msg += title;
		view.setText(msg);
				
		// Unlike the group rows in MainAdapter, finished and deleted items get their own icons
		// here, while the doing icon uses the same alarm test.
		switch (item.type) {
			case Enums.Item_Doing:
				if (item.typeAlarm > Enums.Alarm_No && item.typeAlarm != 0) {
					view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_doing, 0);
				} else {
					view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				break;
			case Enums.Item_Finish:
				view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_finish, 0);
				break;
			case Enums.Item_Delete:
				view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_delete, 0);
				break;
			default:
				break;
		}
		
		// Set on every bind, so the selection color replaces the black set when the view was
		// built.
		if (item.isSelect) {
			view.setTextColor(android.graphics.Color.YELLOW);
		} else {
			view.setTextColor(android.graphics.Color.BLACK);
		}
		
		return view;
	}
}
