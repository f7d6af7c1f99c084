/*
 * Binds a list of DaiBan items to an expandable list in which each item is one group row and its
 * single child is an option panel. Group rows show the title, an optional bracketed team label,
 * the update time, and a color or alarm icon chosen by item type. The child panel shows only the
 * buttons and team and alarm rows that fit the item. It passes each tap, with the group position,
 * to the OptionListener set by the caller. Both kinds of row reuse recycled views through holder
 * objects kept in the view tag, and binding an alarm row can change the item's alarm fields in
 * memory.
 */
package com.calteno.db.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.calteno.anydolist.Comm;
import com.calteno.anydolist.R;
import com.calteno.anydolist.Util;
import com.calteno.db.db.DaiBanDao;
import com.calteno.db.pojo.DaiBan;
import com.calteno.db.pojo.Enums;

import java.util.ArrayList;
import java.util.Date;

public class MainAdapter extends BaseExpandableListAdapter {
	
	Context context;
	Resources res;
	/**
	 * The constructor keeps the caller's list reference, so changes the caller makes to it appear
	 * on the next redraw, such as after notifyDataSetChanged.
	 */
	private ArrayList<DaiBan> list;
	/**
	 * Created by setAlarm the first time an item has to be saved, then reused.
	 */
	DaiBanDao itemManager;
	
	public MainAdapter(Context c, ArrayList<DaiBan> list) {
		context = c;
		this.list = list;
		res = c.getResources();
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the option panel built by getChildView.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the position boxed as an Integer, not the DaiBan, so code that needs the item
		// must index the list itself.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The option panel has no backing object, so there is nothing to return.
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which shift when items are added or removed, so they are
		// declared unstable.
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		DaiBan item = list.get(groupPosition);
		TextHolder holder;
		// A new view is inflated and its three text views are cached in the tag only once;
		// recycled views skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main, null);
			holder = new TextHolder();
			holder.vTime = (TextView) convertView.findViewById(R.id.item_main_time);
			holder.vTeam = (TextView) convertView.findViewById(R.id.item_main_team);
			holder.vInfo = (TextView) convertView.findViewById(R.id.item_main_info);
			convertView.setTag(holder);
		} else {
			holder = (TextHolder) convertView.getTag();
		}
		
		holder.vInfo.setText(item.title);
		
		String team = "";
		// The team label is empty when team hiding is switched on globally or Util.isNull reports
		// no team, but stays shown, since it also carries the alarm icon. Otherwise it reads like
		// "[Work] ".
		if (Comm.hide_team || Util.isNull(item.team)) {
			holder.vTeam.setText("");
		} else {
			team += "[" + item.team + "] ";
			holder.vTeam.setText(team);
			holder.vTeam.setVisibility(View.VISIBLE);
		}
		holder.vTime.setText(item.timeUpdate);		
		
		// Type sets the title color: black for doing, sandybrown for finished and darkcyan for
		// deleted. Only doing items can carry the alarm icon, drawn at the left of the team label.
		switch (item.type) {
			case Enums.Item_Doing:
				holder.vInfo.setTextColor(android.graphics.Color.BLACK);
				// The alarm icon shows for typeAlarm from -4 to -1 and for any positive value. A
				// value of 0, or -5 and lower, clears it, and so do the other types.
				if (item.typeAlarm > Enums.Alarm_No && item.typeAlarm != 0) {
					//显示闹钟图标
					holder.vTeam.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_doing, 0, 0, 0);
				} else {
					holder.vTeam.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				break;
			case Enums.Item_Finish:
				holder.vInfo.setTextColor(context.getResources().getColor(R.color.sandybrown));
				holder.vTeam.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				break;
			case Enums.Item_Delete:
				holder.vInfo.setTextColor(context.getResources().getColor(R.color.darkcyan));
				holder.vTeam.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				break;
			default:
				break;
		}
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		DaiBan item = list.get(groupPosition);
		ScanHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_option, null);
			holder = new ScanHolder();
			holder.btCopy = (Button) convertView.findViewById(R.id.item_option_copy);
			holder.btDelete = (Button) convertView.findViewById(R.id.item_option_delete);
			holder.btDoing = (Button) convertView.findViewById(R.id.item_option_doing);
			holder.btFinish = (Button) convertView.findViewById(R.id.item_option_finish);
			holder.btEdit = (Button) convertView.findViewById(R.id.item_option_edit);
			holder.btOther = (Button) convertView.findViewById(R.id.item_option_other);
			holder.btAutoLink = (Button) convertView.findViewById(R.id.item_option_autolink);
			holder.vTeamBoard = (TableRow) convertView.findViewById(R.id.item_option_team_board);
			holder.vTeamTitle = (TextView) convertView.findViewById(R.id.item_option_team_title);
			holder.vTeamValue = (TextView) convertView.findViewById(R.id.item_option_team_value);
			holder.vAlarmBoard = (TableRow) convertView.findViewById(R.id.item_option_alarm_board);
			holder.vAlarmTitle = (TextView) convertView.findViewById(R.id.item_option_alarm_title);
			holder.vAlarmDate = (TextView) convertView.findViewById(R.id.item_option_alarm_day);
			holder.vAlarmTime = (TextView) convertView.findViewById(R.id.item_option_alarm_time);
			holder.vAlarmRepeat = (TextView) convertView.findViewById(R.id.item_option_alarm_repeat);
			convertView.setTag(holder);
		} else {
			holder = (ScanHolder) convertView.getTag();
		}
		
		// Doing items offer the finish button and finished items offer the doing button, so each
		// item shows only the move to the other state.
		switch (item.type) {
			case Enums.Item_Doing:
				holder.btFinish.setVisibility(View.VISIBLE);
				holder.btDoing.setVisibility(View.GONE);
				break;
			case Enums.Item_Finish:
				holder.btFinish.setVisibility(View.GONE);
				holder.btDoing.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		
		// The autolink button appears only when Util.canAutoLink accepts the title.
		if (Util.canAutoLink(item.title)) {
			holder.btAutoLink.setVisibility(View.VISIBLE);
		} else {
			holder.btAutoLink.setVisibility(View.GONE);
		}
		
		if (!Util.isNull(item.team)) {
			holder.vTeamBoard.setVisibility(View.VISIBLE);
			holder.vTeamValue.setText(item.team);
		} else {
			holder.vTeamBoard.setVisibility(View.GONE);
		}
		
		// iniAlarm runs after the board is shown because it may hide the board again or rewrite
		// the item's alarm fields.
		if (item.isAlarm()) {
			holder.vAlarmBoard.setVisibility(View.VISIBLE);
			iniAlarm(holder, item);
		} else {
			holder.vAlarmBoard.setVisibility(View.GONE);
		}		
		
		// Listeners are replaced on every bind so that a recycled panel reports its current
		// groupPosition and not the one it was built for. optionListener is read at tap time, so a
		// listener set after binding still gets taps, and with none set the taps are ignored.
		holder.btCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != optionListener)
					optionListener.onCopy(groupPosition);
			}
		});
		holder.btDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != optionListener)
					optionListener.onDelete(groupPosition);
			}
		});
		holder.btDoing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != optionListener)
					optionListener.onDoing(groupPosition);
			}
		});
		holder.btFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != optionListener)
					optionListener.onFinish(groupPosition);
			}
		});
		holder.btEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != optionListener)
					optionListener.onEdit(groupPosition);
			}
		});
		holder.btOther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != optionListener)
					optionListener.onOther(groupPosition);
			}
		});
		holder.btAutoLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != optionListener)
					optionListener.onAutoLink(groupPosition);
			}
		});
		holder.vTeamValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != optionListener)
					optionListener.onTeamValue(groupPosition);
			}
		});
		holder.vAlarmDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != optionListener)
					optionListener.onAlarmDate(groupPosition);
			}
		});
		holder.vAlarmTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != optionListener)
					optionListener.onAlarmTime(groupPosition);
			}
		});
		holder.vAlarmRepeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != optionListener)
					optionListener.onAlarmRepeat(groupPosition);
			}
		});
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/* 监听器 */
	public OptionListener optionListener;
	/**
	 * Callbacks for the option panel. Each receives the group position of the tapped row, which
	 * indexes the same list the adapter shows.
	 */
	public interface OptionListener {
		void onCopy(int position);
		void onDelete(int position);
		void onDoing(int position);
		void onFinish(int position);
		void onEdit(int position);
		void onOther(int position);
		void onAutoLink(int position);
		void onTeamValue(int position);
		void onAlarmDate(int position);
		void onAlarmTime(int position);
		void onAlarmRepeat(int position);
	}
	/**
	 * Replaces any earlier listener; passing null makes every option tap do nothing.
	 */
	public void setOptionListener(OptionListener optionListener) {
		this.optionListener = optionListener;
	}
	
	/**
	 * Fills the panel's alarm row from the item's typeAlarm and timeAlarm and resets odd values in
	 * memory only; nothing in this method saves the item.
	 */
	private void iniAlarm(ScanHolder holder, DaiBan currentItem) {
		if (currentItem.typeAlarm > Enums.Alarm_No) {
			// A time of zero or less becomes the current time so that the date and hour views have
			// a value to show; the item keeps this new time.
			if(currentItem.timeAlarm <= 0) {
				currentItem.timeAlarm = new Date().getTime();
			}
			// Every branch under this check, including the reset one, then calls Util.startServer,
			// so the service start is requested on each bind of such a panel.
			holder.vAlarmDate.setText(Util.getFormateDate(currentItem.timeAlarm));
			holder.vAlarmTime.setText(Util.getFormateHour(currentItem.timeAlarm));
			if (currentItem.typeAlarm == Enums.Alarm_Once) {
				holder.vAlarmRepeat.setText(res.getString(R.string.msg_once));
			} else if (currentItem.typeAlarm == Enums.Alarm_Daily) {
				holder.vAlarmRepeat.setText(res.getString(R.string.msg_everyday));
			} else if (currentItem.typeAlarm > 0) {
				// Any other positive value is decoded by Util.MarkDecodeByBinary into a list of
				// numbers, which is printed in reverse order with a trailing space after each; for
				// example a decoded list [1, 3, 5] reads "5 3 1 ".
				ArrayList<Integer> list = Util.MarkDecodeByBinary(currentItem.typeAlarm);
				String strNum = "";
				for (int i = list.size() - 1; i >= 0; i--) {
					strNum += list.get(i) + " ";
				}
				// strNum still refers to the literal "" only when the loop added nothing, because
				// each concatenation builds a new String, so this reference test works as an empty
				// check here.
				if(""!=strNum) {
					holder.vAlarmRepeat.setText(strNum);
				} else {
					//标识异常
					currentItem.typeAlarm = -2;
					holder.vAlarmRepeat.setText(res.getString(R.string.msg_once));
				}
			} else {
				// Values above Alarm_No that are neither Once nor Daily and are not positive are
				// reset to Alarm_No, and the board is hidden again.
				currentItem.typeAlarm = Enums.Alarm_No;
				holder.vAlarmBoard.setVisibility(View.GONE);
			}
			//启动后台服务
			Util.startServer(context);
		} else {
			// With no alarm, the stored time is cleared, so a later alarm setup starts from the
			// current time in the branch above.
			currentItem.timeAlarm = 0L;
			holder.vAlarmBoard.setVisibility(View.GONE);
		}
	}
	
	/**
	 * A compact form of iniAlarm that puts the date, hour and repeat text into the date view alone
	 * and hides the separate time and repeat views.
	 */
	private void setAlarm(ScanHolder holder, DaiBan item) {
		if(item.timeAlarm<=0) {
			item.timeAlarm = new Date().getTime();
		}
		holder.vAlarmTime.setVisibility(View.GONE);
		holder.vAlarmRepeat.setVisibility(View.GONE);
		String strTime = Util.getFormateDate(item.timeAlarm) + "," + Util.getFormateHour(item.timeAlarm);
		if (item.typeAlarm == Enums.Alarm_Once) {
			strTime = Util.getFormateDate(item.timeAlarm) + "," + Util.getFormateHour(item.timeAlarm) + "," + res.getString(R.string.msg_once);
			holder.vAlarmDate.setText(strTime);
		} else if (item.typeAlarm == Enums.Alarm_Daily) {
			strTime = Util.getFormateDate(item.timeAlarm) + "," + Util.getFormateHour(item.timeAlarm) + "," + res.getString(R.string.msg_everyday);
			holder.vAlarmDate.setText(strTime);
		} else if (item.typeAlarm > 0) {
			// Weekly alarms leave out the date: the text is the hour, the fixed label and the
			// reversed day list built the same way as in iniAlarm.
			ArrayList<Integer> list = Util.MarkDecodeByBinary(item.typeAlarm);
			String strNum = "";
			for (int i = list.size() - 1; i >= 0; i--) {
				strNum += list.get(i) + " ";
			}
			if(""!=strNum) {
				strTime = Util.getFormateHour(item.timeAlarm) + ",每周的" + strNum;
				holder.vAlarmDate.setText(strTime);
			} else {
				// An empty decode falls back to Alarm_Once and, unlike iniAlarm, saves the item
				// through a DaiBanDao created on first use.
				item.typeAlarm = Enums.Alarm_Once;
				if(null==itemManager)
					itemManager = new DaiBanDao(context);
				item.save(itemManager);
				strTime = Util.getFormateDate(item.timeAlarm) + "," + Util.getFormateHour(item.timeAlarm) + "," + res.getString(R.string.msg_once);
				holder.vAlarmDate.setText(strTime);
			}
		} else {
			// Any other value is reset to Alarm_No and the board hidden; this change is not saved.
			item.typeAlarm = Enums.Alarm_No;
			holder.vAlarmBoard.setVisibility(View.GONE);
		}
	}
}
