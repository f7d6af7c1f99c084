/*
 * Shows the items that DaiBanDao.getListFinish returns as an expandable list, lets the user act on
 * each one and add new ones through a hidden panel. onCreateView binds the views and listeners,
 * then ini and updateList load the items into a MainAdapter whose option callbacks lead back into
 * this fragment. Clicking a group opens it, closes the group opened before and makes its item
 * currentItem. The option callbacks and the edit screen then work on that shared currentItem,
 * while the add panel works on the fresh one addItem creates. Alarm edits pass through
 * adjustTimeAlarm before they are saved or shown.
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
 * One instance serves as click listener for the add panel and refresh views, and as group-click
 * and long-click listener for the list; onClick dispatches on the view id.
 */
public class MainPage0 extends BaseFragment implements View.OnClickListener,
        ExpandableListView.OnGroupClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Static, so it holds the panel of the most recently created view; each onCreateView
     * overwrites it and onDestroyView clears it.
     */
    public static LinearLayout vAddContent;

    private View vMain;

    private TextView vTitle;
    private Button btAddTeam, btAddAlarm, btAddOK;
    private TextView vAddAlarmTitle, vAddAlarmDate, vAddAlarmTime,
            vAddAlarmRepeat;
    private TextView vAddTeamTitle, vAddTeamValue;
    private EditText vAddText;
    private View vScan, vRefresh;
    private MyListView vList;

    /**
     * The same object the adapter displays: updateList replaces it, while insertItem and onDelete
     * change it in place before notifying the adapter.
     */
    private ArrayList<DaiBan> list;
    private MainAdapter adapter;

    /**
     * Target of every edit: a new DaiBan from addItem, or the item picked by onGroupClick or
     * onItemLongClick. Option callbacks rely on the group having been clicked open first.
     */
    private DaiBan currentItem;// save current item for other option;
    /**
     * Index of the group clicked last; -1 until the first click, so onGroupClick has nothing to
     * collapse and onItemLongClick uses the plain offset.
     */
    private int currentItemPosition = -1;

    /**
     * Created anew by each updateList and passed to every save, finish, doing, delete and first
     * call.
     */
    private DaiBanDao itemManager;
    /**
     * Set in ini; addItem and the OK button use it to show and hide the keyboard.
     */
    private InputMethodManager imm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // attachToRoot is false because the fragment host attaches the returned view itself.
        vMain = inflater.inflate(R.layout.main, container, false);
        // -------------ini---------------
        vTitle = (TextView) vMain.findViewById(R.id.main_title);
        vScan = vMain.findViewById(R.id.main_scan);
        vRefresh = vMain.findViewById(R.id.main_refresh);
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

        btAddTeam = (Button) vMain.findViewById(R.id.main_add_team);
        btAddAlarm = (Button) vMain.findViewById(R.id.main_add_alarm);
        btAddOK = (Button) vMain.findViewById(R.id.main_add_OK);

        vList = (MyListView) vMain.findViewById(R.id.main_list);

        // -----------
        vScan.setVisibility(View.GONE);
        // ---------------------
        vRefresh.setOnClickListener(this);
        vAddTeamValue.setOnClickListener(this);
        vAddAlarmDate.setOnClickListener(this);
        vAddAlarmTime.setOnClickListener(this);
        vAddAlarmRepeat.setOnClickListener(this);
        btAddTeam.setOnClickListener(this);
        btAddAlarm.setOnClickListener(this);
        btAddOK.setOnClickListener(this);
        vList.setOnGroupClickListener(this);
        vList.setOnItemLongClickListener(this);
        vList.setGroupIndicator(null);
        // -----------------ini-------------
        vAddContent.setVisibility(View.GONE);

        // ini must run after every view is bound, since it sets vTitle and fills vList.
        ini();
        return vMain;
    }

    /**
     * Fetches the input method service before loading the list, so imm is ready before addItem or
     * the OK handler can run.
     */
    private void ini() {
        vTitle.setText("收藏");

        imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        updateList();
    }

    /**
     * Opens the add panel for a new item with the alarm and team rows hidden, focuses the text box
     * and shows the keyboard. currentItem is replaced by a fresh DaiBan, so a group picked earlier
     * stops being the target until the next group click. A text that Util.isNull rejects leaves
     * the box content as it was.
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
        // Off (-5) until main_add_alarm turns the alarm on.
        currentItem.typeAlarm = Enums.Alarm_No;
        if (!Util.isNull(text)) {
            currentItem.title = text;
            vAddText.setText(text);
        }

    }

    /**
     * Reloads from the database: a new DAO, the list from getListFinish and a new MainAdapter
     * wired to optionListener. Runs on start, from the refresh button and after pinning an item.
     */
    private void updateList() {
        itemManager = new DaiBanDao(getActivity());
        list = itemManager.getListFinish();

        adapter = new MainAdapter(getActivity(), list);
        adapter.setOptionListener(optionListener);
        vList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The add panel cases edit currentItem, which addItem must have created first.
        switch (v.getId()) {
        case R.id.main_scan:
            Comm.goFromScan = true;
            gotoActivity(CaptureActivity.class);
            break;
        case R.id.main_refresh:
            updateList();
            break;
        case R.id.main_add_team_value:
            // The menu holds the names from the comma-separated Comm.team_list plus a trailing "管
            // 理" entry; the local list here hides the field of the same name.
            final String[] teamList = Comm.team_list.split(",");
            ArrayList<String> list = new ArrayList<String>();
            for (String str : teamList) {
                list.add(str);
            }
            list.add("管 理");

            new HKPopupMenu(getActivity(), list) {

                @Override
                public void onItemClick(int position) {

                    // The extra entry is last, so every other position indexes teamList directly:
                    // for team_list "A,B" the menu is A, B, 管 理; position 2 opens TeamEditActivity
                    // and position 1 sets team B.
                    if (position == list.size() - 1) {// 底部“管 理”
                        gotoActivity(TeamEditActivity.class);
                    } else {
                        currentItem.team = teamList[position];
                        vAddTeamValue.setText(currentItem.team);
                    }
                }

            }.show();
            break;
        case R.id.main_add_alarm_date:// current view is vAddAlarmDate
            timeAlarmDaySelect();
            break;
        case R.id.main_add_alarm_time:// current view is vAddAlarmTime
            timeAlarmHourSelect();
            break;
        case R.id.main_add_alarm_repeat:// current view is vAddAlarmRepeat
            timeAlarmRepeatSelect();
            break;
        case R.id.main_add_alarm:

            // The alarm title's visibility is the on/off state. Turning it on starts a one-time
            // alarm one hour from now. iniAlarm shows the rows only for an Item_Doing item;
            // otherwise it hides them and zeroes the time.
            if (vAddAlarmTitle.getVisibility() == View.GONE) {// set alarm
                Calendar iniTime = Calendar.getInstance();
                iniTime.add(Calendar.HOUR_OF_DAY, 1);
                currentItem.timeAlarm = iniTime.getTimeInMillis();
                currentItem.typeAlarm = Enums.Alarm_Once;
                iniAlarm();
            } else {
                currentItem.typeAlarm = Enums.Alarm_No;
                iniAlarm();
            }

            break;
        case R.id.main_add_team:

            // Visibility of the team title is the on/off state. The item initially gets the first
            // name in team_list.
            if (vAddTeamTitle.getVisibility() == View.GONE) {// set team
                vAddTeamTitle.setVisibility(View.VISIBLE);
                currentItem.team = Comm.team_list.split(",")[0];
                vAddTeamValue.setText(currentItem.team);
                vAddTeamValue.setVisibility(View.VISIBLE);
            } else {// cancel team
                currentItem.team = "";
                vAddTeamTitle.setVisibility(View.GONE);
                vAddTeamValue.setVisibility(View.GONE);
            }

            break;
        case R.id.main_add_OK:
            imm.hideSoftInputFromInputMethod(vAddText.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(vAddText.getWindowToken(), 0);
            // ---------------------
            currentItem.title = vAddText.getText().toString();
            currentItem.save(itemManager);

            // On success the saved copy sits at the top of the list and the panel closes with the
            // box cleared; on failure the panel stays open with its text.
            if (insertItem(currentItem)) {
                vAddContent.setVisibility(View.GONE);
                vAddText.setText("");
            } else {
                toast(R.string.msg_insertError);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Brings the alarm rows in line with currentItem. The rows show only when the item type is
     * Item_Doing and typeAlarm is above Alarm_No. Otherwise timeAlarm is zeroed and the rows
     * hidden, with typeAlarm left unchanged. A time of zero or below is replaced by now before
     * formatting, and Util.startServer runs whenever the first test passes.
     */
    private void iniAlarm() {

        if (currentItem.type == Enums.Item_Doing
                && currentItem.typeAlarm > Enums.Alarm_No) {
            vAddAlarmDate.setVisibility(View.VISIBLE);
            vAddAlarmTime.setVisibility(View.VISIBLE);
            vAddAlarmRepeat.setVisibility(View.VISIBLE);
            vAddAlarmTitle.setVisibility(View.VISIBLE);
            if (currentItem.timeAlarm <= 0) {
                currentItem.timeAlarm = new Date().getTime();
            }
            vAddAlarmDate
                    .setText(Util.getFormateDate(currentItem.timeAlarm));
            vAddAlarmTime
                    .setText(Util.getFormateHour(currentItem.timeAlarm));

            // The repeat label reads once or daily; for a positive mask it lists the decoded day
            // numbers from the end of the decoded list back to its start, separated by spaces.
            if (currentItem.typeAlarm == Enums.Alarm_Once) {
                vAddAlarmRepeat.setText(getStr(R.string.msg_once));
            } else if (currentItem.typeAlarm == Enums.Alarm_Daily) {// every day
                vAddAlarmRepeat.setText(getStr(R.string.msg_everyday));
            } else if (currentItem.typeAlarm > 0) {
                ArrayList<Integer> list = Util
                        .MarkDecodeByBinary(currentItem.typeAlarm);
                String strNum = "";
                for (int i = list.size() - 1; i >= 0; i--) {
                    strNum = strNum + list.get(i) + " ";
                }
                // strNum still refers to the starting literal only when the loop appended nothing,
                // so this reference test catches an empty decode; the item then falls back to type
                // -2 with the one-time label.
                if ("" != strNum) {
                    vAddAlarmRepeat.setText(strNum);
                } else {
                    currentItem.typeAlarm = -2;
                    vAddAlarmRepeat.setText(getStr(R.string.msg_once));
                }
            } else {
                // Any remaining value (zero or below, neither once nor daily) turns the alarm off
                // and hides the rows.
                currentItem.typeAlarm = Enums.Alarm_No;
                vAddAlarmDate.setVisibility(View.GONE);
                vAddAlarmTime.setVisibility(View.GONE);
                vAddAlarmRepeat.setVisibility(View.GONE);
                vAddAlarmTitle.setVisibility(View.GONE);
            }
            Util.startServer(getActivity());
        } else {
            currentItem.timeAlarm = 0L;
            vAddAlarmDate.setVisibility(View.GONE);
            vAddAlarmTime.setVisibility(View.GONE);
            vAddAlarmRepeat.setVisibility(View.GONE);
            vAddAlarmTitle.setVisibility(View.GONE);
        }

    }

    /**
     * Opens a date picker preset to the current alarm, or to today when none is set. The chosen
     * date keeps the earlier time of day; adjustTimeAlarm then moves a past time forward and
     * iniAlarm redraws the rows.
     */
    private void timeAlarmDaySelect() {

        Calendar iniTime = Calendar.getInstance();
        if (currentItem.timeAlarm > 0) {
            iniTime.setTimeInMillis(currentItem.timeAlarm);
        }

        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker dp, int year, int monthOfYear,
                    int dayOfMonth) {
                iniTime.set(year, monthOfYear, dayOfMonth);
                currentItem.timeAlarm = iniTime.getTimeInMillis();
                adjustTimeAlarm();
                iniAlarm();
            }
        }, iniTime.get(Calendar.YEAR), iniTime.get(Calendar.MONTH),
                iniTime.get(Calendar.DATE)).show();

    }

    /**
     * Same pattern for the time, in 24-hour form. The seconds are set to zero, and the date part
     * comes from the alarm or from today.
     */
    private void timeAlarmHourSelect() {
        Calendar iniTime = Calendar.getInstance();
        if (currentItem.timeAlarm > 0) {
            iniTime.setTimeInMillis(currentItem.timeAlarm);
        }

        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                iniTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                iniTime.set(Calendar.MINUTE, minute);
                iniTime.set(Calendar.SECOND, 0);

                currentItem.timeAlarm = iniTime.getTimeInMillis();
                adjustTimeAlarm();
                iniAlarm();
            }
        }, iniTime.get(Calendar.HOUR_OF_DAY), iniTime.get(Calendar.MINUTE),
                true).show();
    }

    /**
     * Hands currentItem to RepeatSetDialog. Once the dialog is dismissed, whatever it left in the
     * item is adjusted and redrawn. The listener is attached after show but still receives the
     * later dismissal.
     */
    private void timeAlarmRepeatSelect() {
        final RepeatSetDialog dialog = new RepeatSetDialog(getActivity(),
                currentItem);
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
     * Moves currentItem.timeAlarm ahead of now; an alarm that is off is left untouched. A time at
     * or before now moves ahead one day: an alarm today at 08:00 checked at 09:00 becomes tomorrow
     * at 08:00. Types of zero or below stop there, and a positive weekday mask continues to the
     * loop below, which may replace that result.
     */
    private void adjustTimeAlarm() {
        if (currentItem.typeAlarm == Enums.Alarm_No) {
            return;
        }

        Calendar timeNow = Calendar.getInstance();
        Calendar timeAlarm = Calendar.getInstance();
        timeAlarm.setTimeInMillis(currentItem.timeAlarm);

        if (timeNow.compareTo(timeAlarm) >= 0) {// after now, add days
            timeAlarm.add(Calendar.DATE, 1);
            currentItem.timeAlarm = timeAlarm.getTimeInMillis();
        }

        // positive values are weekday masks
        if (currentItem.typeAlarm <= 0) {
            return;
        }

        // The decoded numbers are compared with getWeekOfDate's numbering, 1 for Monday through 7
        // for Sunday.
        ArrayList<Integer> listAlarm = Util
                .MarkDecodeByBinary(currentItem.typeAlarm);

        if (null != listAlarm && listAlarm.size() > 0) {

            // Starts from today's date with the alarm's time of day, then steps forward to the
            // first day in the mask whose alarm is still ahead of now: today's hour passed and
            // today the only day set gives the same weekday next week.
            Calendar now = Calendar.getInstance();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(currentItem.timeAlarm);
            cal.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                    now.get(Calendar.DATE));
            // day for judge week
            for (int i = 0; i < 8; i++) {
                // Example: mask Monday and Wednesday, today Wednesday 10:00, alarm 08:00. Today's
                // 08:00 is not after now, Thursday to Sunday are not in the mask, so Monday 08:00
                // is taken. Eight steps reach today's weekday one week on; if none matches, the
                // one-day result stays.
                if (cal.after(now) && listAlarm.contains(getWeekOfDate(cal))) {
                    currentItem.timeAlarm = cal.getTimeInMillis();

                    break;
                }
                cal.add(Calendar.DATE, 1);
            }
        }
    }

    /**
     * Converts Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) to 1 for Monday through 7 for Sunday:
     * Sunday gives index 0 and so 7, Monday index 1 and so 1.
     */
    private int getWeekOfDate(Calendar cal) {
        int[] weekDays = { 7, 1, 2, 3, 4, 5, 6 };
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    /**
     * Handles the row buttons from MainAdapter. groupID only names the group to collapse; each
     * action works on currentItem, set by onGroupClick when the row was opened. Actions that
     * change the item save it through itemManager and call notifyDataSetChanged so the row
     * redraws.
     */
    private MainAdapter.OptionListener optionListener = new MainAdapter.OptionListener() {

        @Override
        public void onTeamValue(int groupID) {
            final String[] teamList = Comm.team_list.split(",");
            // Unlike the add panel's menu there is no manage entry, so position indexes teamList
            // directly.
            new HKPopupMenu(getActivity(), teamList) {

                @Override
                public void onItemClick(int position) {
                    currentItem.team = teamList[position];
                    currentItem.save(itemManager);
                    adapter.notifyDataSetChanged();
                }
            }.show();
        }

        @Override
        public void onFinish(int groupID) {
            currentItem.finish(itemManager);
            adapter.notifyDataSetChanged();
            vList.collapseGroup(groupID);
        }

        @Override
        public void onEdit(int groupID) {
            vList.collapseGroup(groupID);
            gotoItemEditActivity();
        }

        @Override
        public void onDoing(int groupID) {
            currentItem.doing(itemManager);
            adapter.notifyDataSetChanged();
            vList.collapseGroup(groupID);
        }

        @Override
        public void onDelete(int groupID) {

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
        public void onOther(int groupID) {

            // Three actions by position: 0 pins the item, then reloads the whole list through
            // updateList; 1 toggles the alarm; 2 toggles the team.
            new HKPopupMenu(getActivity(), new String[] { "置顶", "提醒", "分组" }) {

                @Override
                public void onItemClick(int position) {
                    switch (position) {

                    case 0:// 置顶
                        currentItem.first(itemManager);
                        updateList();
                        break;
                    case 1:// 提醒
                        // Turning the alarm off only sets the type to Alarm_No. Turning it on
                        // matches the add panel's default, a one-time alarm one hour ahead.
                        // Neither path goes through adjustTimeAlarm.
                        if (currentItem.isAlarm()) {
                            currentItem.typeAlarm = Enums.Alarm_No;
                            currentItem.save(itemManager);
                            adapter.notifyDataSetChanged();
                        } else {
                            Calendar iniTime = Calendar.getInstance();
                            iniTime.add(Calendar.HOUR_OF_DAY, 1);
                            currentItem.timeAlarm = iniTime.getTimeInMillis();
                            currentItem.typeAlarm = Enums.Alarm_Once;
                            currentItem.save(itemManager);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 2:// 分组
                        // An empty team gets the first name in team_list; a set team is cleared to
                        // an empty string.
                        if (Util.isNull(currentItem.team)) {
                            currentItem.team = Comm.team_list.split(",")[0];
                            currentItem.save(itemManager);
                            adapter.notifyDataSetChanged();
                        } else {
                            currentItem.team = "";
                            currentItem.save(itemManager);
                            adapter.notifyDataSetChanged();
                        }

                        break;

                    default:
                        break;
                    }
                }
            }.show();
        }

        @Override
        public void onAutoLink(int groupID) {

            // Shows the item's title in an AutoLinkDialog headed by the autolink title string.
            AutoLinkDialog dialog = new AutoLinkDialog(getActivity(),
                    getActivity().getResources()
                            .getString(R.string.dialog_title_autolink),
                    currentItem.title);
            dialog.show();
        }

        @Override
        public void onAlarmRepeat(int groupID) {
            // Like the add panel's repeat picker, but after dismissal the adjusted item is saved
            // and its row redrawn instead of calling iniAlarm.
            RepeatSetDialog dialog = new RepeatSetDialog(getActivity(),
                    currentItem);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    adjustTimeAlarm();
                    currentItem.save(itemManager);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onAlarmTime(int groupID) {
            // Same time picker as the add panel, but it writes to the listed item and saves it at
            // once; onAlarmDate below does the same for the date.
            Calendar iniTime = Calendar.getInstance();
            if (currentItem.timeAlarm > 0) {
                iniTime.setTimeInMillis(currentItem.timeAlarm);
            }

            new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    iniTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    iniTime.set(Calendar.MINUTE, minute);
                    iniTime.set(Calendar.SECOND, 0);

                    currentItem.timeAlarm = iniTime.getTimeInMillis();
                    adjustTimeAlarm();
                    currentItem.save(itemManager);
                    adapter.notifyDataSetChanged();
                }
            }, iniTime.get(Calendar.HOUR_OF_DAY), iniTime.get(Calendar.MINUTE),
                    true).show();
        }

        @Override
        public void onAlarmDate(int groupID) {
            Calendar iniTime = Calendar.getInstance();
            if (currentItem.timeAlarm > 0) {
                iniTime.setTimeInMillis(currentItem.timeAlarm);
            }

            new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker dp, int year, int monthOfYear,
                        int dayOfMonth) {
                    iniTime.set(year, monthOfYear, dayOfMonth);
                    currentItem.timeAlarm = iniTime.getTimeInMillis();
                    adjustTimeAlarm();
                    currentItem.save(itemManager);
                    adapter.notifyDataSetChanged();
                }
            }, iniTime.get(Calendar.YEAR), iniTime.get(Calendar.MONTH),
                    iniTime.get(Calendar.DATE)).show();
        }

    };

    // ///////////////////////////////////////////////////////一些方法

    boolean insertItem(DaiBan item) {
        // The copy returned by saveAndReturn, not item itself, goes in at index 0 so it shows
        // first; null means the save failed and leaves list untouched.
        DaiBan temp = item.saveAndReturn(itemManager);
        if (temp != null) {
            list.add(0, temp);
            adapter.notifyDataSetChanged();
            return true;
        }

        return false;
    }

    private void copyToClip(String strText) {
        ClipboardManager clipboardManager = (ClipboardManager) getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has an empty label and holds the title as plain text.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("", strText));

        toast(R.string.msg_copySuccess);
    }

    private void gotoItemEditActivity() {
        // ItemEditActivity gets its item through static fields on MainActivity, so both must be
        // set before gotoActivity starts it.
        MainActivity.goFromMain = "main";
        MainActivity.currentItem = currentItem;
        gotoActivity(ItemEditActivity.class);
    }


    /**
     * Opens rows itself and returns true so the list's own expand handling does not also run.
     * expandGroup returns false for a group already open, which is then collapsed, so a click
     * toggles the group. The animated variant needs API 14, hence the version check.
     */
    @TargetApi(14)
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {

        // have close root list if other opened
        if (Build.VERSION.SDK_INT >= 14) {
            if (!vList.expandGroup(groupPosition, true)) {
                vList.collapseGroup(groupPosition);
            }
        } else {
            if (!vList.expandGroup(groupPosition)) {
                vList.collapseGroup(groupPosition);
            }
        }

        // The clicked group becomes currentItem even when the click closed it. A different group
        // collapses the previous one: open group 2, then click group 5, and group 2 closes while
        // currentItemPosition becomes 5.
        currentItem = list.get(groupPosition);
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
        // A scan result is left to MainPage1, whose scan button started the scanner; taking it
        // here would open this page's hidden add panel instead.
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The static panel would otherwise keep the old view tree and its activity.
        vAddContent = null;
        super.onDestroyView();
    }

    /**
     * Maps the flat row position back to an item and opens the editor for it. Example with group 3
     * open: position 4 is group 3, position 5 is its child and also gives group 3, and position 6
     * is group 4. With no group open, position 4 gives group 3.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        System.out.println("onItemLongClick:" + position);
        // List positions are offset by 1 from the list index. From the expanded group's one child
        // row on they are offset by 2, so that row opens its own group. A group that was closed
        // again has no child row.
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
