/*
 * Caches the option panel's buttons and its team and alarm rows; MainAdapter.getChildView stores
 * it in the view tag so recycled panels skip lookups.
 */
package com.calteno.db.adapter;

import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * 更多操作Holder
 *
 */
public class ScanHolder {
	Button btCopy,
		btDelete,
		btDoing,
		btFinish,
		btEdit,
		btOther,
		btAutoLink;
	TableRow vTeamBoard, vAlarmBoard;
	TextView vTeamTitle, vTeamValue,
		vAlarmTitle, vAlarmDate, vAlarmTime, vAlarmRepeat;
}
