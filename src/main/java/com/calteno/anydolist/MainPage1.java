/*
 * Shows the in-progress to-do items as an expandable, pull-to-refresh list and hosts an inline
 * panel for composing a new item with an optional team and alarm. addItem opens the panel with a
 * fresh draft, onClick edits that draft, and OK commits it through insertItem. iniAlarm redraws
 * the alarm rows after adjustTimeAlarm has moved the alarm time forward. Row options from the
 * adapter and long presses all act on the shared currentItem field, which onGroupClick or
 * onItemLongClick sets first. Scan results cross activities through static fields and are picked
 * up in onResume.
 */
package com.calteno.anydolist;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.hk.calnovan.camerascan.CaptureActivity;
import com.calteno.db.adapter.MainAdapter;
import com.calteno.db.db.DaiBanDao;
import com.calteno.db.pojo.DaiBan;
import com.calteno.db.pojo.Enums;
import com.calteno.ex.AutoLinkDialog;
import com.calteno.ex.HKPopupMenu;
import com.calteno.ex.MyListView;
import com.calteno.ex.RepeatSetDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Serves as its own click, group-click and long-press listener, and each handler dispatches on the
 * view id or position it receives.
 */
public class MainPage1 extends BaseFragment implements View.OnClickListener,
		ExpandableListView.OnGroupClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Held statically as the compose panel; it is hidden at creation, on cancel and after a
	 * successful save.
	 */
	public static LinearLayout vAddContent;
	private View vMain, vScan, vRefresh;
	private TextView vTitle;
	// AddContent
	private EditText vAddText;
	private TextView vAddTeamTitle, vAddAlarmTitle;
	private TextView vAddTeamValue, vAddAlarmDate, vAddAlarmTime,
			vAddAlarmRepeat;
	private Button btAddCancel, btAddTeam, btAddAlarm, btAddPaste, btAddOK;
	// ListView
	private MyListView vList;

	/**
	 * Shows the keyboard when the panel opens and hides it again on OK.
	 */
	private InputMethodManager imm;
	/**
	 * The same instance the adapter displays, so an add at index 0 in insertItem appears after
	 * notifyDataSetChanged without a reload.
	 */
	private ArrayList<DaiBan> list;
	/**
	 * Either the draft started by addItem or the row last chosen by onGroupClick or
	 * onItemLongClick; selecting a row while composing replaces the draft the panel's buttons act
	 * on.
	 */
	private DaiBan currentItem;
	private DaiBanDao itemManager;
	private MainAdapter adapter;

	/**
	 * Group index last opened by a click, -1 until the first one; used to close the previous group
	 * and to offset long-press positions.
	 */
	private int currentItemPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vMain = inflater.inflate(R.layout.main, container, false);
		// Header
		vTitle = (TextView) vMain.findViewById(R.id.main_title);

		vScan = vMain.findViewById(R.id.main_scan);
		vRefresh = vMain.findViewById(R.id.main_refresh);

		// Main Add Item
		vAddContent = (LinearLayout) vMain.findViewById(R.id.main_addContent);

		vAddText = (EditText) vMain.findViewById(R.id.main_add_text);
		vAddTeamTitle = (TextView) vMain.findViewById(R.id.main_add_team_title);
		vAddTeamValue = (TextView) vMain.findViewById(R.id.main_add_team_value);
		vAddAlarmTitle = (TextView) vMain
				.findViewById(R.id.main_add_alarm_title);
		vAddAlarmDate = (TextView) vMain.findViewById(R.id.main_add_alarm_date);
		vAddAlarmTime = (TextView) vMain.findViewById(R.id.main_add_alarm_time);
		vAddAlarmRepeat = (TextView) vMain
				.findViewById(R.id.main_add_alarm_repeat);

		btAddCancel = (Button) vMain.findViewById(R.id.main_add_cancel);

		btAddTeam = (Button) vMain.findViewById(R.id.main_add_team);
		btAddAlarm = (Button) vMain.findViewById(R.id.main_add_alarm);
		btAddPaste = (Button) vMain.findViewById(R.id.main_add_paste);
		btAddOK = (Button) vMain.findViewById(R.id.main_add_OK);

		vList = (MyListView) vMain.findViewById(R.id.main_list);

		/** Register listener **/
		vScan.setOnClickListener(this);
		vRefresh.setOnClickListener(this);

		vAddTeamValue.setOnClickListener(this);
		vAddAlarmDate.setOnClickListener(this);
		vAddAlarmTime.setOnClickListener(this);
		vAddAlarmRepeat.setOnClickListener(this);
		btAddCancel.setOnClickListener(this);
		btAddTeam.setOnClickListener(this);
		btAddAlarm.setOnClickListener(this);
		btAddPaste.setOnClickListener(this);
		btAddOK.setOnClickListener(this);

		vList.setOnGroupClickListener(this);
		vList.setOnItemLongClickListener(this);

		// Pulling the list down opens an empty compose panel instead of reloading, and the pull
		// state is ended right away.
		vList.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				addItem("");
				vList.onRefreshComplete();
			}
		});

		vList.setGroupIndicator(null);
		vAddContent.setVisibility(View.GONE);
		// Must run after the views are bound: it loads the list and creates the adapter that
		// onResume notifies.
		ini();
		return vMain;
	}

	private void ini() {
		vTitle.setText("DoNote");
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		updateList();
	}

	/**
	 * Hides the team and alarm rows, focuses the text field and opens the keyboard. An empty text
	 * leaves whatever the field already holds, such as text left from a cancelled draft, while the
	 * new DaiBan keeps its own default title.
	 */
	private void addItem(String text) {
		vAddContent.setVisibility(View.VISIBLE);
		vAddAlarmTitle.setVisibility(View.GONE);
		vAddAlarmDate.setVisibility(View.GONE);
		vAddAlarmTime.setVisibility(View.GONE);
		vAddAlarmRepeat.setVisibility(View.GONE);
		vAddTeamTitle.setVisibility(View.GONE);
		vAddTeamValue.setVisibility(View.GONE);

		vAddText.requestFocus();
		imm.showSoftInput(vAddText, 0);

		currentItem = new DaiBan();
		if (!Util.isNull(text)) {
			currentItem.title = text;
			vAddText.setText(text);
		}
	}

	/**
	 * Creates a new DAO, reloads the doing items and attaches a new adapter, so every caller gets
	 * a full re-read rather than an in-place refresh.
	 */
	private void updateList() {
		itemManager = new DaiBanDao(getActivity());
		list = itemManager.getListDoing();

		adapter = new MainAdapter(getActivity(), list);
		adapter.setOptionListener(optionListener);
		vList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_refresh:
			updateList();
			break;
		case R.id.main_scan:
			Comm.goFromScan = true;
			gotoActivity(CaptureActivity.class);
			break;
		case R.id.main_add_team_value: // Add 组别
			// The menu shows the comma-separated teams plus one trailing management entry; because
			// that entry is appended last, positions before it index teamList directly.
			final String[] teamList = Comm.team_list.split(",");
			final ArrayList<String> list = new ArrayList<String>();
			for (String str : teamList) {
				list.add(str);
			}
			list.add("管 理");
			HKPopupMenu menu = new HKPopupMenu(getActivity(), list) {
				@Override
				public void onItemClick(int position) {
					// The last position is the management entry, which opens the team editor
					// instead of picking a team.
					if (position == list.size() - 1) {
						gotoActivity(TeamEditActivity.class);
					} else {
						currentItem.team = teamList[position];
						vAddTeamValue.setText(currentItem.team);
					}
				}
			};
			menu.show();
			break;
		case R.id.main_add_alarm_date:
			timeAlarmDaySelect();
			break;
		case R.id.main_add_alarm_time:
			timeAlarmHourSelect();
			break;
		case R.id.main_add_alarm_repeat:
			timeAlarmRepeatSelect();
			break;
		case R.id.main_add_cancel:
			vAddContent.setVisibility(View.GONE);
			break;
		case R.id.main_add_alarm:
			// The visibility of the alarm title is the toggle state: hidden means the alarm is
			// off, so the press turns it on.
			if (vAddAlarmTitle.getVisibility() == View.GONE) {
				Calendar iniTime = Calendar.getInstance();
				// A newly switched-on alarm defaults to one hour from now and fires once (-1), the
				// same default the list menu uses.
				iniTime.add(Calendar.HOUR_OF_DAY, 1);
				currentItem.timeAlarm = iniTime.getTimeInMillis();
				currentItem.typeAlarm = Enums.Alarm_Once;
				iniAlarm();
			} else {
				// With Alarm_No, iniAlarm takes its hiding branch and zeroes timeAlarm.
				currentItem.typeAlarm = Enums.Alarm_No;
				iniAlarm();
			}
			break;
		case R.id.main_add_team:
			// Toggles the team rows in the same way; switching off clears the team to an empty
			// string.
			if (vAddTeamTitle.getVisibility() == View.GONE) {
				vAddTeamTitle.setVisibility(View.VISIBLE);
				// Starts at the first team of the comma-separated list; the menu picks another.
				currentItem.team = Comm.team_list.split(",")[0];
				vAddTeamValue.setText(currentItem.team);
				vAddTeamValue.setVisibility(View.VISIBLE);
			} else {
				currentItem.team = "";
				vAddTeamTitle.setVisibility(View.GONE);
				vAddTeamValue.setVisibility(View.GONE);
			}
			break;
		case R.id.main_add_paste:
			// Replaces the field's text with the clipboard text rather than inserting it at the
			// cursor.
			vAddText.setText(performPaste());
			break;
		case R.id.main_add_OK:
			// Both hide calls use the field's window token; the second is the one tied to the
			// window.
			imm.hideSoftInputFromInputMethod(vAddText.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(vAddText.getWindowToken(), 0);
			currentItem.title = vAddText.getText().toString();
			currentItem.save(itemManager);
			// On failure the panel stays open with its text, so the user can press OK again.
			if (insertItem(currentItem)) {
				vAddContent.setVisibility(View.GONE);
				vAddText.setText("");
			} else {
				toast(R.string.msg_insertError);
			}
			break;
		}
	}

	/**
	 * Shows the alarm rows only for a doing item with typeAlarm above Alarm_No. Once and Daily get
	 * fixed labels, a positive mask is decoded into day numbers, and any other value is reset to
	 * Alarm_No and hidden.
	 */
	private void iniAlarm() {
		if (currentItem.type == Enums.Item_Doing
				&& currentItem.typeAlarm > Enums.Alarm_No) {
			vAddAlarmDate.setVisibility(View.VISIBLE);
			vAddAlarmTime.setVisibility(View.VISIBLE);
			vAddAlarmRepeat.setVisibility(View.VISIBLE);
			vAddAlarmTitle.setVisibility(View.VISIBLE);

			// A zero or negative time is replaced with the current time so the date and time
			// labels have a value to format.
			if (currentItem.timeAlarm <= 0) {
				currentItem.timeAlarm = new Date().getTime();
			}
			vAddAlarmDate.setText(Util.getFormateDate(currentItem.timeAlarm));
			vAddAlarmTime.setText(Util.getFormateHour(currentItem.timeAlarm));

			if (currentItem.typeAlarm == Enums.Alarm_Once) {
				vAddAlarmRepeat.setText(getStr(R.string.msg_once));
			} else if (currentItem.typeAlarm == Enums.Alarm_Daily) {
				vAddAlarmRepeat.setText(getStr(R.string.msg_everyday));
			} else if (currentItem.typeAlarm > 0) {
				ArrayList<Integer> list = Util
						.MarkDecodeByBinary(currentItem.typeAlarm);
				String strNum = "";
				// Reads the decoded list from last to first, each number followed by a space.
				for (int i = list.size() - 1; i >= 0; i--) {
					strNum = strNum + list.get(i) + " ";
				}
				if ("" != strNum) {
					vAddAlarmRepeat.setText(strNum);
				} else {
					currentItem.typeAlarm = -2;
					vAddAlarmRepeat.setText(getStr(R.string.msg_once));
				}
			} else {
				currentItem.typeAlarm = Enums.Alarm_No;
				vAddAlarmDate.setVisibility(View.GONE);
				vAddAlarmTime.setVisibility(View.GONE);
				vAddAlarmRepeat.setVisibility(View.GONE);
				vAddAlarmTitle.setVisibility(View.GONE);
			}
			Util.startServer(getActivity());
		} else {
			// Zeroing the time makes the date and time pickers start from the current moment the
			// next time they open.
			currentItem.timeAlarm = 0L;
			vAddAlarmDate.setVisibility(View.GONE);
			vAddAlarmTime.setVisibility(View.GONE);
			vAddAlarmRepeat.setVisibility(View.GONE);
			vAddAlarmTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * @title 时间设置
	 * @alert 先选好日期，再选时间,最后选择重复
	 */
	private void timeAlarmDaySelect() {
		// The picker starts at the existing alarm time if there is one, otherwise at now.
		final Calendar iniTime = Calendar.getInstance();
		if (currentItem.timeAlarm > 0) {
			iniTime.setTimeInMillis(currentItem.timeAlarm);
		}
		// 日期选择
		DatePickerDialog dialog = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker dp, int year, int month,
							int dayOfMonth) {
						// 显示日期
						iniTime.set(year, month, dayOfMonth);
						currentItem.timeAlarm = iniTime.getTimeInMillis();
						// 重新设定时间
						adjustTimeAlarm();
						iniAlarm();
					}
				}, iniTime.get(Calendar.YEAR), iniTime.get(Calendar.MONTH),
				iniTime.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	private void timeAlarmHourSelect() {
		final Calendar iniTime = Calendar.getInstance();
		if (currentItem.timeAlarm > 0) {
			iniTime.setTimeInMillis(currentItem.timeAlarm);
		}
		// 时间选择
		TimePickerDialog dialog = new TimePickerDialog(getActivity(),
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// 显示时间
						iniTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
						iniTime.set(Calendar.MINUTE, minute);
						// Seconds are cleared so the alarm falls on the minute picked.
						iniTime.set(Calendar.SECOND, 0);
						currentItem.timeAlarm = iniTime.getTimeInMillis();
						// 重新设定时间
						adjustTimeAlarm();
						iniAlarm();
					}
				}, iniTime.get(Calendar.HOUR_OF_DAY),
				iniTime.get(Calendar.MINUTE), true);
		dialog.show();
	}

	private void timeAlarmRepeatSelect() {
		// The dialog edits currentItem directly, and any dismissal, including a cancel, recomputes
		// the time and redraws the rows.
		RepeatSetDialog dialog = new RepeatSetDialog(getActivity(), currentItem);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				adjustTimeAlarm();
				iniAlarm();
			}
		});
	}

	/**
	 * @title 计算重复时间
	 * @alert alarmType 周几就是几
	 */
	private void adjustTimeAlarm() {
		// If the alarm is not later than now, it moves ahead by exactly one day, so a time two
		// days past stays in the past. For a positive repeat mask it then searches up to eight
		// days, starting today, for the first moment after now that falls on a listed weekday.
		// Example: now 18:00, alarm today 09:00 becomes tomorrow 09:00.
		if (currentItem.typeAlarm == Enums.Alarm_No) {
			return;
		}

		Calendar timeNow = Calendar.getInstance();
		Calendar timeAlarm = Calendar.getInstance();
		timeAlarm.setTimeInMillis(currentItem.timeAlarm);
		// 时间select 小于现在
		if (timeNow.compareTo(timeAlarm) >= 0) {
			timeAlarm.add(Calendar.DAY_OF_MONTH, 1);
			currentItem.timeAlarm = timeAlarm.getTimeInMillis();
		}
		if (currentItem.typeAlarm <= 0) {
			return;
		}
		ArrayList<Integer> listAlarm = Util
				.MarkDecodeByBinary(currentItem.typeAlarm);
		if (listAlarm == null || listAlarm.size() <= 0) {
			return;
		}
		// 取本周的重复时间，早于现在，取下周
		Calendar now = Calendar.getInstance(); // 今天
		Calendar cal = Calendar.getInstance(); // 循环cal
		cal.setTimeInMillis(currentItem.timeAlarm);
		// Keeps the alarm's time of day but moves its date to today, which can pull a later date
		// back. Example: today Tuesday 08:00, alarm Friday 09:00, Tuesday listed, so the result is
		// today 09:00.
		cal.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DAY_OF_MONTH));
		// Eight passes cover today plus the next seven days, so today's weekday at an earlier hour
		// is reached again a week later; if no day matches, the one-day result stands.
		for (int i = 0; i < 8; i++) {
			if (cal.after(now) && listAlarm.contains(getWeekOfDate(cal))) {
				currentItem.timeAlarm = cal.getTimeInMillis();
				return;
			}
			// 继续循环，直到一周
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) to Monday 1 through Sunday 7. Example:
	 * Monday 2 becomes index 1, which gives 1, and Sunday 1 becomes index 0, which gives 7.
	 */
	private int getWeekOfDate(Calendar cal) {
		int[] weekDays = { 7, 1, 2, 3, 4, 5, 6 };
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		return weekDays[w];
	}

	/**
	 * A null from saveAndReturn means the save failed; otherwise the returned item goes to the top
	 * of the list and the caller decides on the error toast.
	 */
	boolean insertItem(DaiBan item) {
		boolean inserted = false;
		DaiBan temp = item.saveAndReturn(itemManager);
		if (temp != null) {
			list.add(0, temp);
			adapter.notifyDataSetChanged();
			inserted = true;
		}
		return inserted;
	}

	private void copyToClip(String strText) {
		ClipboardManager clipboardManager = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setPrimaryClip(ClipData.newPlainText("", strText));
		toast(R.string.msg_copySuccess);
	}

	/**
	 * Only the first clip item is read, coerced to text; with no clip the result is an empty
	 * string.
	 */
	private String performPaste() {
		String strText = "";
		ClipboardManager clipboard = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		if (clip != null) {
			ClipData.Item item = clip.getItemAt(0);
			strText = item.coerceToText(getActivity()).toString();
		}
		return strText;
	}

	/**
	 * Hands the item to the editor through static MainActivity fields, with "main" marking where
	 * the editor was opened from.
	 */
	private void gotoItemEditActivity() {
		MainActivity.goFromMain = "main";
		MainActivity.currentItem = currentItem;
		gotoActivity(ItemEditActivity.class);
	}

	/*************** Group List *******************************************/
	private MainAdapter.OptionListener optionListener = new MainAdapter.OptionListener() {
		@Override
		public void onOther(int groupID) {
			// Position 0 pins the item to the top, 1 toggles its alarm and 2 toggles its team;
			// each change is saved at once.
			HKPopupMenu menu = new HKPopupMenu(getActivity(), new String[] {
					"置顶", "提醒", "分组" }) {
				@Override
				public void onItemClick(int position) {
					switch (position) {
					case 0:// 置顶
						currentItem.first(itemManager);
						// Reloads the whole list from the DAO instead of only notifying the
						// adapter.
						updateList();
						break;
					case 1:// 提醒
						if (currentItem.isAlarm()) {
							currentItem.typeAlarm = Enums.Alarm_No;
							currentItem.save(itemManager);
							adapter.notifyDataSetChanged();
						} else {
							// Switching the alarm on uses the compose default: one hour from now,
							// firing once.
							Calendar iniTime = Calendar.getInstance();
							iniTime.add(Calendar.HOUR_OF_DAY, 1);
							currentItem.timeAlarm = iniTime.getTimeInMillis();
							currentItem.typeAlarm = Enums.Alarm_Once;
							currentItem.save(itemManager);
							adapter.notifyDataSetChanged();
						}
						break;
					case 2:// 分组
						if (Util.isNull(currentItem.team)) {
							// Switching the team on picks the first configured team, as the
							// compose panel does.
							currentItem.team = Comm.team_list.split(",")[0];
							currentItem.save(itemManager);
							adapter.notifyDataSetChanged();
						} else {
							currentItem.team = "";
							currentItem.save(itemManager);
							adapter.notifyDataSetChanged();
						}
						break;
					}
				}
			};
			menu.show();
		}

		@Override
		public void onFinish(int groupID) {
			currentItem.finish(itemManager);
			adapter.notifyDataSetChanged();
			vList.collapseGroup(groupID);
		}

		@Override
		public void onDoing(int groupID) {
			currentItem.doing(itemManager);
			adapter.notifyDataSetChanged();
			vList.collapseGroup(groupID);
		}

		@Override
		public void onDelete(int groupID) {
			// The list is passed along, and only the adapter is notified afterwards.
			currentItem.delete(itemManager, list);
			adapter.notifyDataSetChanged();
			vList.collapseGroup(groupID);
		}

		@Override
		public void onCopy(int groupID) {
			copyToClip(currentItem.title);
			vList.collapseGroup(groupID);
		}

		@Override
		public void onEdit(int groupID) {
			vList.collapseGroup(groupID);
			gotoItemEditActivity();
		}

		@Override
		public void onAutoLink(int groupID) {
			AutoLinkDialog dialog = new AutoLinkDialog(getActivity(),
					getActivity().getResources().getString(
							R.string.dialog_title_autolink),
					currentItem.title);
			dialog.show();
		}

		@Override
		public void onTeamValue(int groupID) { // Add 组别
			final String[] teamList = Comm.team_list.split(",");
			HKPopupMenu menu = new HKPopupMenu(getActivity(), teamList) {
				@Override
				public void onItemClick(int position) {
					currentItem.team = teamList[position];
					currentItem.save(itemManager);
					adapter.notifyDataSetChanged();
				}
			};
			menu.show();
		}

		@Override
		public void onAlarmDate(int groupID) {
			// Same date flow as the compose panel, but the result is saved and the row is
			// refreshed instead of the panel being redrawn.
			final Calendar iniTime = Calendar.getInstance();
			if (currentItem.timeAlarm > 0) {
				iniTime.setTimeInMillis(currentItem.timeAlarm);
			}
			// 选择日期
			DatePickerDialog dialog = new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							// 显示日期
							iniTime.set(year, month, dayOfMonth);
							currentItem.timeAlarm = iniTime.getTimeInMillis();
							adjustTimeAlarm();
							currentItem.save(itemManager);
							adapter.notifyDataSetChanged();
						}
					}, iniTime.get(Calendar.YEAR), iniTime.get(Calendar.MONTH),
					iniTime.get(Calendar.DAY_OF_MONTH));
			dialog.show();
		}

		@Override
		public void onAlarmTime(int groupID) {
			// Same time flow as the compose panel, with an immediate save.
			final Calendar iniTime = Calendar.getInstance();
			if (currentItem.timeAlarm > 0) {
				iniTime.setTimeInMillis(currentItem.timeAlarm);
			}
			// 选择时间
			TimePickerDialog dialog = new TimePickerDialog(getActivity(),
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// 显示时间
							iniTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
							iniTime.set(Calendar.MINUTE, minute);
							iniTime.set(Calendar.SECOND, 0);
							currentItem.timeAlarm = iniTime.getTimeInMillis();
							adjustTimeAlarm();
							currentItem.save(itemManager);
							adapter.notifyDataSetChanged();
						}
					}, iniTime.get(Calendar.HOUR_OF_DAY),
					iniTime.get(Calendar.MINUTE), true);
			dialog.show();
		}

		@Override
		public void onAlarmRepeat(int groupID) {
			RepeatSetDialog dialog = new RepeatSetDialog(getActivity(),
					currentItem);
			dialog.show();
			// Any dismissal recomputes the next alarm time and saves it, even when nothing was
			// changed.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					adjustTimeAlarm();
					currentItem.save(itemManager);
					adapter.notifyDataSetChanged();
				}
			});
		}
	};

	/**
	 * The two-argument expandGroup needs API 14. It returns false when the group is already open,
	 * and the collapse then makes a click toggle the group. Returning true stops the default
	 * handling, and the previously opened group is closed so only one stays open.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		System.out.println("onGroupClick:" + groupPosition);
		// 防止点击后收缩
		if (!vList.expandGroup(groupPosition, true)) {
			vList.collapseGroup(groupPosition);
		}
		currentItem = list.get(groupPosition);
		// ListView不能同时打开多个item
		if (currentItemPosition != groupPosition) {
			if (currentItemPosition >= 0) {
				vList.collapseGroup(currentItemPosition);
			}
			currentItemPosition = groupPosition;
		}
		return true;
	}

	@Override
	public void onResume() {
		System.out.println("----onResume()");
		// The flag is cleared before use so a scan result is added once; addItem then opens the
		// panel pre-filled with it.
		if (Comm.goFromScan) {
			Comm.goFromScan = false;
			addItem(CaptureActivity.Result_String);
		}
		// Refreshes the rows on every return to this screen.
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// The static panel would otherwise keep the old view tree and its activity.
		vAddContent = null;
		super.onDestroyView();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Example: one header row at 0 and group 3 open at 4, with its option row at 5. Pressing 4
		// or 5 gives index 3, and pressing 6 gives 6-2, which is index 4; with no group open,
		// pressing 4 gives index 3.
		System.out.println("onItemLongClick:" + position);
		// These offsets assume one row ahead of the first group, plus one extra row below the open
		// group when that group is still open and lies above the pressed row; that extra row, the
		// option row, opens its own group.
		if (currentItemPosition >= 0 && vList.isGroupExpanded(currentItemPosition)
				&& position - 2 >= currentItemPosition) {
			currentItem = list.get(position - 2);
		} else {
			currentItem = list.get(position - 1);
		}
		gotoItemEditActivity();
		return true;
	}
}
