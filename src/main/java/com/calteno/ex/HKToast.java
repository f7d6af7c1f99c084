/*
 * A toast that shows its message in the hk_toast layout. Only the three-argument constructor
 * records itself in the static instance, cancelling whichever toast was stored there first, so
 * messages built that way replace each other instead of queuing.
 */
package com.calteno.ex;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calteno.anydolist.R;

public class HKToast extends Toast {
	View layout;
	TextView textView;

	public static HKToast instance = null;

	public HKToast(Context context) {
		super(context);
	}

	/**
	 * Always uses the short duration; this path does not touch instance.
	 */
	public HKToast(Context context, String msg) {
		this(context);
		layout = LayoutInflater.from(context).inflate(R.layout.hk_toast, null);
		textView = (TextView) layout.findViewById(R.id.hk_toast_msg);
		textView.setText(msg);
		setView(layout);
		setDuration(LENGTH_SHORT);
	}

	public HKToast(Activity activity, String msg, int duration) {
		this(activity);
		ini(activity, msg, duration);
	}

	private void ini(Activity activity, String msg, int duration) {

		// Cancelling the previous toast before storing this one keeps at most one such toast
		// showing.
		if (instance != null) {
			instance.cancel();
			instance = null;
		}

		instance = this;
		layout = activity.getLayoutInflater().inflate(R.layout.hk_toast, null);
		textView = (TextView) layout.findViewById(R.id.hk_toast_msg);
		textView.setText(msg);

		setView(layout);
		setDuration(duration);

	}

	/**
	 * textView is set only by the constructors that take a message. Other instances must not call
	 * this.
	 */
	public void setMsg(String msg) {
		textView.setText(msg);
	}

	@Override
	public void show() {

		super.show();

	}
}
