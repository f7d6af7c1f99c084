/*
 * Lets the user edit one to-do item: its title, its doing or finished state, its team, and its
 * alarm day, time and repeat. ini picks the item from MainActivity.currentItem when
 * MainActivity.goFromMain is "main", or otherwise by the alarm id kept in preferences, and then
 * fills the views through iniAlarmAndTeam. Changes are written through item.save with the shared
 * ap.c.itemManager, and every alarm change runs adjustTimeAlarm before iniAlarmAndTeam redraws the
 * rows. While isJS holds, a HandlerJS tick saves the typed title every ten seconds. finish copies
 * the edited fields into ap.c.item and stops the tick.
 */
package com.calteno.anydolist;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calteno.db.db.DaiBanDao;
import com.calteno.db.pojo.DaiBan;
import com.calteno.db.pojo.Enums;
import com.calteno.ex.HKPopupMenu;
import com.calteno.ex.RepeatSetDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ItemEditActivity extends BaseActivity implements OnClickListener {
	/**
	 * This activity's own DAO, used only by the item_delete branch of onClick; every save and
	 * state change goes through ap.c.itemManager instead.
	 */
	private DaiBanDao itemManager;
	private Button btMore, btCopy, btFinish, btOK;
	private TextView timeAlarmDayView, timeAlarmTimeView, timeAlarmRepeatView, timeAlarmView_title;
	private DaiBan item;
	private EditText titleView;
	private TextView titleView_decode;
	/**
	 * True while the editable title is shown and false while titleView_decode is shown; only
	 * decodeTitle and editTitle change it.
	 */
	private boolean isEdit = true;

	/**
	 * Rebuilt from Comm.team_list on each onResume by popWindowTeamIni.
	 */
	private String[] teamList;
	private TextView teamView;
	private TextView teamTitleView;
	private PopupWindow popWindowTeam;

	private PopupWindow popWindowMore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_edit);
		titleView = (EditText) findViewById(R.id.item_title);
		titleView_decode = (TextView) findViewById(R.id.item_title_decode);
		teamView = (TextView) findViewById(R.id.item_team);
		teamTitleView = (TextView) findViewById(R.id.item_team_title);
		timeAlarmDayView = (TextView) findViewById(R.id.item_timeAlarmDay);
		timeAlarmTimeView = (TextView) findViewById(R.id.item_timeAlarmTime);
		timeAlarmRepeatView = (TextView) findViewById(R.id.item_timeAlarmRepeat);
		timeAlarmView_title = (TextView) findViewById(R.id.item_timeAlarm_title);

		btMore = (Button) findViewById(R.id.item_more);
		btCopy = (Button) findViewById(R.id.item_copy);
		btFinish = (Button) findViewById(R.id.item_option1);
		btOK = (Button) findViewById(R.id.item_OK);

		btMore.setOnClickListener(this);
		btCopy.setOnClickListener(this);
		btFinish.setOnClickListener(this);
		btOK.setOnClickListener(this);
		teamView.setOnClickListener(this);
		timeAlarmDayView.setOnClickListener(this);
		timeAlarmTimeView.setOnClickListener(this);
		timeAlarmRepeatView.setOnClickListener(this);
		// ini reads and saves only through ap.c.itemManager, so it can run before itemManager
		// below is created.
		ini();
		itemManager = new DaiBanDao(this);
	}

	private void ini() {
		Util.getPreferences(this);
		// The shared DAO must exist before getById and before any save made from this screen.
		if (ap.c.itemManager == null) {
			ap.c.itemManager = new DaiBanDao(this);
		}
		// When the screen is not opened from the main list, the item is looked up by the id stored
		// in preferences. If no item has that id, it goes back to MainActivity and returns before
		// the tick is started.
		if (MainActivity.goFromMain == null || !MainActivity.goFromMain.equals("main")) {
			int id = Util.getPreferenceAlarmId(this);
			item = ap.c.itemManager.getById(id);
			if (item == null) {
				gotoExistActivity(MainActivity.class);
				isJS = false;
				finish();
				return;
			}
		} else {
			if (MainActivity.currentItem == null) {
				toast("程序错误!没找到编辑项目,请重新登录软件尝试.");
				finish();
				return;
			} else {
				item = MainActivity.currentItem;
			}
		}

		// The button offers the opposite of the current state, and the item_option1 branch of
		// onClick performs that move.
		if (item.type == Enums.Item_Doing) {
			btFinish.setText(R.string.itemEdit_finish);
		} else {
			btFinish.setText(R.string.itemEdit_doing);
		}
		titleView.setText(item.title);
		// Puts the cursor after the last character of the title.
		titleView.setSelection(item.title.length());
		titleView_decode.setText(item.title);
		iniAlarmAndTeam();
		// Starts a one-second tick that keeps rescheduling itself until finish() or onDestroy()
		// clears isJS.
		HandlerJS handlerJS = new HandlerJS();
		Message message = handlerJS.obtainMessage(1);
		handlerJS.sendMessageDelayed(message, 1000);
	}

	private void iniAlarmAndTeam() {
		// Alarm rows show only for doing items whose typeAlarm is above Alarm_No; every other item
		// has timeAlarm reset to 0 in memory.
		if (item.type == Enums.Item_Doing && item.typeAlarm > Enums.Alarm_No) {
			timeAlarmDayView.setVisibility(View.VISIBLE);
			timeAlarmTimeView.setVisibility(View.VISIBLE);
			timeAlarmRepeatView.setVisibility(View.VISIBLE);
			timeAlarmView_title.setVisibility(View.VISIBLE);
			// A missing alarm time is replaced with the current time so the day and time labels
			// have a value; nothing is saved here.
			if (item.timeAlarm <= 0) {
				item.timeAlarm = new Date().getTime();
			}
			timeAlarmDayView.setText(Util.getFormateDate(item.timeAlarm));
			timeAlarmTimeView.setText(Util.getFormateHour(item.timeAlarm));
			if (item.typeAlarm == Enums.Alarm_Once) {
				timeAlarmRepeatView.setText(getStr(R.string.msg_once));
			} else if (item.typeAlarm == Enums.Alarm_Daily) {
				timeAlarmRepeatView.setText(getStr(R.string.msg_everyday));
			} else if (item.typeAlarm > 0) {
				ArrayList<Integer> list = Util.MarkDecodeByBinary(item.typeAlarm);
				String strNum = "";
				for (int i = list.size() - 1; i >= 0; i--) {
					strNum += list.get(i) + " ";
				}
				if ("" != strNum) {
					timeAlarmRepeatView.setText(strNum);
				} else {
					item.typeAlarm = -2;
					item.save(ap.c.itemManager);
					timeAlarmRepeatView.setText(getStr(R.string.msg_once));
				}
			} else {
				// Reached for a value above Alarm_No that is not positive and matches neither Once
				// nor Daily; the reset is kept in memory only until a later save.
				item.typeAlarm = Enums.Alarm_No;
				timeAlarmDayView.setVisibility(View.GONE);
				timeAlarmTimeView.setVisibility(View.GONE);
				timeAlarmRepeatView.setVisibility(View.GONE);
				timeAlarmView_title.setVisibility(View.GONE);
			}
			// Runs each time an alarm row is drawn, including after every alarm edit below.
			Util.startServer(this);
		} else {
			item.timeAlarm = 0L;
			timeAlarmDayView.setVisibility(View.GONE);
			timeAlarmTimeView.setVisibility(View.GONE);
			timeAlarmRepeatView.setVisibility(View.GONE);
			timeAlarmView_title.setVisibility(View.GONE);
		}
		// Comm.hide_team hides both the team label and its title for every item.
		if (Comm.hide_team) {
			teamView.setVisibility(View.GONE);
			teamTitleView.setVisibility(View.GONE);
		} else {
			teamView.setVisibility(View.VISIBLE);
			teamTitleView.setVisibility(View.VISIBLE);
			if (isNull(item.team)) {
				teamView.setText(R.string.msg_null);
			} else {
				teamView.setText(item.team);
			}
		}
	}

	public void onClick(View v) {
		// The typed text is taken into item.title before any branch, so copy, save, state changes
		// and finish all use what is currently in the box.
		item.title = titleView.getText().toString();
		switch (v.getId()) {
		case R.id.item_delete:
			itemManager.delete(item.id);
			this.finish();
			break;
		case R.id.item_copy:
			copyToClip(item.title);
			break;
		case R.id.item_option1:
			if (item.type == Enums.Item_Doing) {
				// finish and doing persist through the shared DAO; this.finish then copies the new
				// type into ap.c.item.
				item.finish(ap.c.itemManager);
				this.finish();
			} else {
				item.doing(ap.c.itemManager);
				this.finish();
			}
			break;
		case R.id.item_OK:
			item.save(ap.c.itemManager);
			toast("保存成功!");
			break;
		case R.id.item_more:
			// Menu indexes 0, 1 and 2 map in order to addAlarm, autoLink and share.
			HKPopupMenu menu = new HKPopupMenu(this, new String[] { "提醒", "解析", "分享" }) {
				@Override
				public void onItemClick(final int index) {
					switch (index) {
					case 0:
						addAlarm();
						break;
					case 1:
						autoLink();
						break;
					case 2:
						share();
						break;
					default:
						break;
					}
				}
			};
			menu.show();
		// After the menu is shown, control falls through into default, which only breaks.
		default:
			break;
		case R.id.item_team:
			popWindowTeamShow();
			break;
		case R.id.item_timeAlarmDay:
			timeAlarmDaySelect();
			break;
		case R.id.item_timeAlarmTime:
			timeAlarmHourSelect();
			break;
		case R.id.item_timeAlarmRepeat:
			timeAlarmRepeatSelect();
			break;
		}
	}

	/**
	 * 在标题的编辑与解析显示之间切换
	 */
	private void autoLink() {
		if (isEdit) {
			decodeTitle();
		} else {
			editTitle();
		}
	}

	/**
	 * 创建分享方法
	 */
	private void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		StringBuffer sb = new StringBuffer();
		String sign = res.getString(R.string.itemEdit_shareSign);
		// The shared text is the title, a newline, then the signature string from resources.
		sb.append(item.title).append("\n").append(sign);
		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	private void decodeTitle() {
		isEdit = false;
		// every click first takes the edited text into item.title, so the links shown are current
		titleView_decode.setText(item.title);
		titleView.setVisibility(View.GONE);
		titleView_decode.setVisibility(View.VISIBLE);
	}

	private void editTitle() {
		isEdit = true;
		// Nothing is copied back, because the EditText kept its own text while hidden.
		titleView.setVisibility(View.VISIBLE);
		titleView_decode.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Built on every resume, so teams added in TeamEditActivity appear when the user returns.
		popWindowTeamIni();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Removes the notification posted under the id android.R.id.icon when the editor comes to
		// the front.
		notificationManager.cancel(android.R.id.icon);
	}

	/**
	 * Builds one team row. Clicking it closes the popup, stores the name as item.team, saves the
	 * item and shows the name.
	 */
	private TextView createPopItem(final String title) {
		final TextView shareView = new TextView(this);
		int dip8 = Util.dip2px(this, 8);
		shareView.setTextAppearance(this, R.style.MediumBlack);
		shareView.setText(title);
		shareView.setBackgroundResource(R.drawable.btn_a);
		shareView.setPadding(dip8, dip8, dip8, dip8);
		shareView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popWindowTeamDismiss();
				item.team = title;
				item.save(ap.c.itemManager);
				teamView.setText(title);
			}
		});
		return shareView;
	}

	private void popWindowTeamIni() {
		// A comma list like "a,,b" splits into three pieces; only pieces that pass isStr get a
		// row.
		teamList = Comm.team_list.split(",");
		LinearLayout popList = new LinearLayout(this);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popList.setOrientation(LinearLayout.VERTICAL);
		popList.setLayoutParams(lp);
		if (teamList != null && teamList.length != 0) {
			for (String teamName : teamList) {
				if (isStr(teamName)) {
					popList.addView(createPopItem(teamName));
				}
			}
		}

		int dip8 = Util.dip2px(this, 8);
		final TextView manageView = new TextView(this);
		final TextView clearView = new TextView(this);
		manageView.setTextAppearance(this, R.style.MediumBlack);
		manageView.setText(res.getString(R.string.itemEdit_teamMange));
		manageView.setBackgroundResource(R.drawable.btn_a);
		manageView.setPadding(dip8, dip8, dip8, dip8);
		manageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popWindowTeamDismiss();
				gotoActivity(TeamEditActivity.class);
			}
		});
		clearView.setTextAppearance(this, R.style.MediumBlack);
		clearView.setText(res.getString(R.string.itemEdit_teamClear));
		clearView.setBackgroundResource(R.drawable.btn_a);
		clearView.setPadding(dip8, dip8, dip8, dip8);
		clearView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popWindowTeamDismiss();
				item.team = "";
				item.save(ap.c.itemManager);
				// After clearing, the label shows itemEdit_team, while iniAlarmAndTeam shows msg_null
				// for an empty team.
				teamView.setText(res.getString(R.string.itemEdit_team));
			}
		});
		// The clear and manage rows always follow the team rows, even when the list gives none.
		popList.addView(clearView);
		popList.addView(manageView);

		// The popup is focusable. Outside touch is enabled together with a non-null background so
		// that a touch outside the window dismisses it.
		popWindowTeam = new PopupWindow(popList, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		popWindowTeam.setOutsideTouchable(true);
		popWindowTeam.setBackgroundDrawable(new BitmapDrawable());
	}

	private void popWindowTeamShow() {
		// Guards a click that arrives before onResume has built the popup.
		if (popWindowTeam != null) {
			popWindowTeam.showAsDropDown(teamView, 0, 0);
		}
	}

	private void popWindowTeamDismiss() {
		if (popWindowTeam != null) {
			popWindowTeam.dismiss();
		}
	}

	/**
	 * Builds a popup with decode, copy and share rows; popWindowMoreDismiss depends on this having
	 * run first.
	 */
	private void popWindowMoreIni() {
		LinearLayout popList = new LinearLayout(this);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popList.setOrientation(LinearLayout.VERTICAL);
		popList.setLayoutParams(lp);

		int padding = Util.dip2px(this, 7);
		TextView shareView = new TextView(this);
		shareView.setTextAppearance(this, R.style.MediumBlack);
		shareView.setTextColor(res.getColor(R.color.btnComm));
		shareView.setText(res.getString(R.string.itemEdit_share));
		shareView.setBackgroundResource(R.drawable.btn_a);
		shareView.setPadding(padding, padding, padding, padding);
		shareView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				share();
				popWindowMoreDismiss();
			}
		});

		TextView copyView = new TextView(this);
		copyView.setTextAppearance(this, R.style.MediumBlack);
		copyView.setText(res.getString(R.string.itemEdit_copy));
		copyView.setBackgroundResource(R.drawable.btn_a);
		copyView.setPadding(padding, padding, padding, padding);
		copyView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				copyToClip(item.title);
				popWindowMoreDismiss();
			}
		});

		final TextView decodeView = new TextView(this);
		decodeView.setTextAppearance(this, R.style.MediumBlack);
		decodeView.setText(res.getString(R.string.itemEdit_decode_title));
		decodeView.setBackgroundResource(R.drawable.btn_a);
		decodeView.setPadding(padding, padding, padding, padding);
		decodeView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The row's label switches so that it always names the action the next click will
				// take.
				if (isEdit) {
					decodeTitle();
					decodeView.setText(res.getString(R.string.itemEdit_edit_title));
				} else {
					editTitle();
					decodeView.setText(res.getString(R.string.itemEdit_decode_title));
				}
				popWindowMoreDismiss();
			}
		});
		popList.addView(decodeView);
		popList.addView(copyView);
		popList.addView(shareView);

		popWindowMore = new PopupWindow(popList, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		popWindowMore.setOutsideTouchable(true);
		popWindowMore.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 开关提醒:已有提醒则取消,否则设为一小时后提醒一次
	 */
	private void addAlarm() {
		if (item.typeAlarm > Enums.Alarm_No) {
			item.typeAlarm = Enums.Alarm_No;
			item.save(ap.c.itemManager);
			iniAlarmAndTeam();
		} else {
			Calendar iniTime = Calendar.getInstance();
			// Calendar carries the hour across midnight: 23:30 becomes 00:30 the next day.
			iniTime.add(Calendar.HOUR_OF_DAY, 1);
			item.timeAlarm = iniTime.getTimeInMillis();
			item.typeAlarm = Enums.Alarm_Once;
			item.save(ap.c.itemManager);
			// No adjustTimeAlarm is needed, since a time one hour ahead is already in the future.
			iniAlarmAndTeam();
		}
	}

	public void popWindowMoreDismiss() {
		popWindowMore.dismiss();
	}

	private void copyToClip(String strText) {
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		clipboardManager.setPrimaryClip(ClipData.newPlainText("", strText));
		toast(R.string.msg_copySuccess);
	}

	/**
	 * Opens on the saved planned-completion date, or on today when none is set. Only year, month
	 * and day are replaced, so the time of day comes from that starting value.
	 */
	private void timePlanCompleteSelect() {
		Calendar iniTime = Calendar.getInstance();
		if (item.timePlanComplete > 0) {
			iniTime.setTimeInMillis(item.timePlanComplete);
		}
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				iniTime.set(year, month, dayOfMonth);
				item.timePlanComplete = iniTime.getTimeInMillis();
				item.save(ap.c.itemManager);
				iniAlarmAndTeam();
			}
		}, iniTime.get(Calendar.YEAR), iniTime.get(Calendar.MONTH), iniTime.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	private void timeAlarmDaySelect() {
		Calendar iniTime = Calendar.getInstance();
		if (item.timeAlarm > 0) {
			iniTime.setTimeInMillis(item.timeAlarm);
		}
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				// Only the date changes, so the saved time of day is kept; adjustTimeAlarm may
				// then move it again and save a second time.
				iniTime.set(year, month, dayOfMonth);
				item.timeAlarm = iniTime.getTimeInMillis();
				item.save(ap.c.itemManager);
				adjustTimeAlarm();
				iniAlarmAndTeam();
			}
		}, iniTime.get(Calendar.YEAR), iniTime.get(Calendar.MONTH), iniTime.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	private void timeAlarmHourSelect() {
		Calendar iniTime = Calendar.getInstance();
		if (item.timeAlarm > 0) {
			iniTime.setTimeInMillis(item.timeAlarm);
		}
		TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				iniTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
				iniTime.set(Calendar.MINUTE, minute);
				// Seconds are zeroed, so picking 08:05 gives 08:05:00 on the alarm's current date.
				iniTime.set(Calendar.SECOND, 0);
				item.timeAlarm = iniTime.getTimeInMillis();
				adjustTimeAlarm();
				item.save(ap.c.itemManager);
				iniAlarmAndTeam();
			}
		}, iniTime.get(Calendar.HOUR_OF_DAY), iniTime.get(Calendar.MINUTE), true);
		dialog.show();
	}

	private void timeAlarmRepeatSelect() {
		// The dialog gets the item itself, so its edits are in place when onDismiss re-checks the
		// alarm and redraws.
		RepeatSetDialog dialog = new RepeatSetDialog(this, item);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				adjustTimeAlarm();
				iniAlarmAndTeam();
			}
		});
	}

	/**
	 * Tick counter. It starts at 1, so the first auto-save comes when it reaches 10, nine seconds
	 * after ini, and then every ten seconds.
	 */
	int js = 1;
	/**
	 * While true, each tick posts the next one; setting it false ends the chain after the pending
	 * message.
	 */
	boolean isJS = true;

	/**
	 * 每秒计数一次,每十秒自动保存一次标题
	 */
	class HandlerJS extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Once isJS is false, no new message is posted and the chain stops.
				if (isJS) {
					js++;
					if (js % 10 == 0) {
						item.title = titleView.getText().toString();
						item.save(ap.c.itemManager);
						// Prints the tick count to standard output at each auto-save.
						System.out.println(js);
					}
					Message message = obtainMessage(1);
					this.sendMessageDelayed(message, 1000);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void finish() {
		// ap.c.item receives the edits only when it is the same item. Ids match when they are the
		// same reference, which includes both being null, or when they are equal.
		if (ap.c.item != null && item != null
				&& (ap.c.item.id == item.id || (ap.c.item.id != null && ap.c.item.id.equals(item.id)))) {
			ap.c.item.title = item.title;
			ap.c.item.type = item.type;
			ap.c.item.typeAlarm = item.typeAlarm;
			ap.c.item.team = item.team;
			ap.c.item.time = item.time;
			ap.c.item.timePlanComplete = item.timePlanComplete;
			ap.c.item.timeFinish = item.timeFinish;
			ap.c.item.timeAlarm = item.timeAlarm;
		}
		// Mirrors ini: a screen not opened from the main list brings MainActivity back when it
		// closes.
		if (MainActivity.goFromMain == null || !MainActivity.goFromMain.equals("main")) {
			gotoExistActivity(MainActivity.class);
		}
		isJS = false;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// A screen destroyed without finish(), such as on rotation, stops its tick as well.
		isJS = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Calls finish here so the field copy and the return to MainActivity happen before the
			// default key handling.
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 提醒时间已过则顺延一天;按星期重复时移到最近一个选中的星期
	 */
	private void adjustTimeAlarm() {
		// With no alarm there is no time to move.
		if (item.typeAlarm == Enums.Alarm_No) {
			return;
		}
		Calendar timeNow = Calendar.getInstance();
		Calendar timeAlarm = Calendar.getInstance();
		timeAlarm.setTimeInMillis(item.timeAlarm);
		// An alarm at or before now moves forward one day: at 10:00 now, an alarm today at 09:30
		// becomes tomorrow at 09:30, and the item is saved.
		if (timeNow.compareTo(timeAlarm) >= 0) {
			timeAlarm.add(Calendar.DAY_OF_MONTH, 1);
			item.timeAlarm = timeAlarm.getTimeInMillis();
			item.save(ap.c.itemManager);
		}
		// For weekly alarms the time of day is kept and the date moves to the first chosen weekday
		// from today on whose alarm is still ahead of now.
		if (item.typeAlarm > 0) {
			ArrayList<Integer> listAlarm = Util.MarkDecodeByBinary(item.typeAlarm);
			if (listAlarm != null && listAlarm.size() > 0) {
				Calendar now = Calendar.getInstance();
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(item.timeAlarm);
				// Checks today and the seven days after it, so a valid set always finds a day ahead
				// of now. With today Wednesday (3) and days {1, 5}, it picks Friday.
				cal.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				for (int i = 0; i < 8; i++) {
					// cal.after(now) skips today once its alarm time has passed, so with the alarm
					// at 09:00 and now at 10:00 the search starts from tomorrow.
					if (cal.after(now) && listAlarm.contains(getWeekOfDate(cal))) {
						item.timeAlarm = cal.getTimeInMillis();
						item.save(ap.c.itemManager);
						break;
					}
					cal.add(Calendar.DAY_OF_MONTH, 1);
				}
			}
		}
	}

	/**
	 * 返回星期几,星期一为1,星期日为7
	 * 
	 * @param cal
	 * @return
	 */
	private int getWeekOfDate(Calendar cal) {
		int[] weekDays = { 7, 1, 2, 3, 4, 5, 6 };
		// Calendar counts Sunday as 1 through Saturday as 7, so the index is 0 to 6: Sunday gives
		// index 0 and returns 7, Monday gives 1 and returns 1.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		return weekDays[w];
	}

	private final void performPaste() {
		// Reads the first clip item as text when the clipboard holds a clip.
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		if (clip != null) {
			ClipData.Item item = clip.getItemAt(0);
			CharSequence text = item.coerceToText(this);
			text.toString();
		}
	}

}
