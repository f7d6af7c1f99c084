/*
 * A three-button dialog with a title and message from the hk_dialog layout, 280 dp wide. Text
 * given to the constructors or setMsg reaches the views only in onCreate, which runs on first
 * show. Clicks route to bt1Click, bt2Click and bt3Click, which dismiss by default; subclasses
 * override them and setButtonText() to change labels and actions.
 */
package com.calteno.ex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calteno.anydolist.R;
import com.calteno.anydolist.Util;

public class HKDialog extends Dialog implements View.OnClickListener {
	public TextView titleView;
	public TextView msgView;
	public Button bt_1;
	public Button bt_2;
	public Button bt_3;

	String msg = "";
	String title;
	boolean is1Bt = false;
	Context context;

	public HKDialog(Context context) {
		super(context);
		this.context = context;
	}

	public HKDialog(Context context, String msg) {
		super(context);

		this.context = context;
		this.msg = msg;
	}

	public HKDialog(Context context, String title, String msg) {
		super(context);
		this.context = context;
		this.title = title;
		this.msg = msg;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 添加无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.requestWindowFeature(-1);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.hk_dialog);
		titleView = (TextView) this.findViewById(R.id.HKDialog_title);
		msgView = (TextView) this.findViewById(R.id.HKDialog_msg);
		bt_1 = (Button) this.findViewById(R.id.HKDialog_bt1);
		bt_2 = (Button) this.findViewById(R.id.HKDialog_bt2);
		bt_3 = (Button) this.findViewById(R.id.HKDialog_bt3);
		bt_1.setOnClickListener(this);
		bt_2.setOnClickListener(this);
		bt_3.setOnClickListener(this);

		// Without a title the dialog_title string resource is shown.
		if (null == title) {
			title = context.getResources().getString(
					R.string.dialog_title);
		}
		titleView.setText(title);
		msgView.setText(msg);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		if (p != null) {
			p.width = Util.dip2px(context, 280);
		}
		// setButtonText() runs after the views exist, so an override can already reach the
		// buttons. The second button is hidden only when is1Bt was set true before onCreate; it
		// starts false.
		setButtonText();
		if (is1Bt)
			bt_2.setVisibility(View.GONE);
	}

	public void setHeight(int height) {
		WindowManager.LayoutParams p = getWindow().getAttributes();
		if (p != null) {
			p.height = height;
		}
	}

	protected void setButtonText() {
		// can override
	}

	/**
	 * Needs onCreate to have run, since the buttons are null before it; indexes outside 1 to 3 are
	 * ignored.
	 */
	public void setButtonVisible(int index, boolean need) {
		switch (index) {
		case 1:
			if (need)
				bt_1.setVisibility(View.VISIBLE);
			else
				bt_1.setVisibility(View.GONE);
			break;
		case 2:
			if (need)
				bt_2.setVisibility(View.VISIBLE);
			else
				bt_2.setVisibility(View.GONE);
			break;
		case 3:
			if (need)
				bt_3.setVisibility(View.VISIBLE);
			else
				bt_3.setVisibility(View.GONE);
			break;
		}
	}

	public void setButtonText(int index, String text) {
		// Empty or null text, as judged by Util.isNull, leaves the label as it was.
		if (!Util.isNull(text)) {
			switch (index) {
			case 1:
				bt_1.setText(text);
				break;
			case 2:
				bt_2.setText(text);
				break;
			case 3:
				bt_3.setText(text);
				break;
			}
		}
	}

	/**
	 * Only affects the view if called before the dialog is first shown.
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	protected void bt1Click() {
		dismiss();
	}

	protected void bt2Click() {
		dismiss();
	}

	protected void bt3Click() {
		dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.HKDialog_bt1:
			bt1Click();
			break;
		case R.id.HKDialog_bt2:
			bt2Click();
			break;
		case R.id.HKDialog_bt3:
			bt3Click();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		// Returning true for all keys means Back dismisses and every other key is swallowed.
		return true;
	}
}
