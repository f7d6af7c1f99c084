/*
 * An abstract confirm dialog: the cancel button is made visible after the parent's onCreate, and
 * OK (button or Enter key) runs the subclass's onBtnOKClick before dismissing.
 */
package com.calteno.ex;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class HKDialog2 extends HKDialog1 {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bt_cancel.setVisibility(View.VISIBLE);
	}

	public HKDialog2(Context context) {
		super(context);
		this.context = context;
	}

	public HKDialog2(Context context, String msg) {
		super(context);

		this.context = context;
		this.msg = msg;
	}

	public HKDialog2(Context context, int msgResId) {
		super(context);
		this.context = context;
		this.msg = context.getString(msgResId);
	}

	public HKDialog2(Context context, String title, String msg) {
		super(context);
		this.context = context;
		this.title = title;
		this.msg = msg;

	}

	@Override
	protected void btnOKClick() {
		// The subclass action runs first, so it can still read the dialog's views before dismiss.
		onBtnOKClick();
		dismiss();
	}

	protected abstract void onBtnOKClick();
}
