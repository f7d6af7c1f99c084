/*
 * An OK/cancel style dialog on the hk_dialog layout, 90% of Comm.screenWidth wide and not closed
 * by touches outside it. Text from the constructors or setMsg is copied to the views in onCreate,
 * after which ini() runs as a hook for subclasses to adjust the views. The first button and the
 * Enter key both go through btnOKClick, Back dismisses, and any other key gets the normal dialog
 * handling.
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
import android.widget.EditText;
import android.widget.TextView;

import com.calteno.anydolist.Comm;
import com.calteno.anydolist.R;
import com.calteno.anydolist.Util;

public class HKDialog1 extends Dialog implements View.OnClickListener {
	public TextView titleView;
	public TextView msgView;
	public Button bt_ok;
	public Button bt_cancel;
	public Button bt_3;

	String msg = "";
	String title;
	Context context;

	public HKDialog1(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The message is read from a string resource at construction time.
	 */
	public HKDialog1(Context context, int resId) {
		super(context);
		this.context = context;
		this.msg = context.getString(resId);
	}

	public HKDialog1(Context context, String msg) {
		super(context);

		this.context = context;
		this.msg = msg;
	}

	public HKDialog1(Context context, String title, String msg) {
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
		bt_ok = (Button) this.findViewById(R.id.HKDialog_bt1);
		bt_cancel = (Button) this.findViewById(R.id.HKDialog_bt2);
		bt_3 = (Button) this.findViewById(R.id.HKDialog_bt3);
		bt_ok.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		bt_3.setOnClickListener(this);

		if (null == title) {
			title = context.getResources().getString(R.string.dialog_title);
		}
		titleView.setText(title);
		msgView.setText(msg);

		WindowManager.LayoutParams p = getWindow().getAttributes();
		if (p != null) {
			// Uses whatever Comm.screenWidth holds when the dialog is first created; for example
			// 1080 gives (int) 972.0 = 972 px.
			p.width = (int) (Comm.screenWidth * 0.9);
		}
		// ini() runs last, after text and width are set, so an override sees the finished views.
		ini();
		setCanceledOnTouchOutside(false);
	}

	protected void ini() {
	}

	@Override
	public void show() {
		super.show();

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
	 * The buttons exist only after onCreate; index 1 is OK, 2 is cancel, 3 is the third button,
	 * and other values do nothing.
	 */
	public void setButtonVisible(int index, boolean need) {
		switch (index) {
		case 1:
			if (need)
				bt_ok.setVisibility(View.VISIBLE);
			else
				bt_ok.setVisibility(View.GONE);
			break;
		case 2:
			if (need)
				bt_cancel.setVisibility(View.VISIBLE);
			else
				bt_cancel.setVisibility(View.GONE);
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
		// Labels that Util.isNull rejects are skipped, keeping the layout's text.
		if (!Util.isNull(text)) {
			switch (index) {
			case 1:
				bt_ok.setText(text);
				break;
			case 2:
				bt_cancel.setText(text);
				break;
			case 3:
				bt_3.setText(text);
				break;
			}
		}
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	protected void btnOKClick() {
		if (vInput != null) {
			vInput.setText("");
		}
		dismiss();
	}

	public void onBtnCancelClick() {
		dismiss();
	}

	protected void onBtn3Click() {
		dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.HKDialog_bt1:
			btnOKClick();
			break;
		case R.id.HKDialog_bt2:
			onBtnCancelClick();
			break;
		case R.id.HKDialog_bt3:
			onBtn3Click();
			break;
		}
	}

	private EditText vInput;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("keyCode:" + keyCode);
		boolean b = true;
		// Enter acts like tapping OK, so a subclass's OK action also runs from a keyboard; the
		// super call lets other keys behave as in a plain dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		} else if (keyCode == KeyEvent.KEYCODE_ENTER) {
			btnOKClick();
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
}
