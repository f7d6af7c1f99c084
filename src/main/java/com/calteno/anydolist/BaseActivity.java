/*
 * Base for the app's activities: onCreate removes the title bar, stores the MyApplication instance
 * and Resources for subclasses, and sets the keyboard to pan the window. Helpers cover string
 * lookups, null-or-empty checks, starting activities, and toasts with a fallback error text. A
 * single reusable loading dialog is shown by subclass AsyncTasks before their work and hidden
 * afterwards.
 */
package com.calteno.anydolist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calteno.ex.HkDialogLoading;

public class BaseActivity extends Activity {
	public String title = "", jsonStr = "";
	public LinearLayout headerView;
	public TextView titleView;

	MyApplication ap;
	public Resources res;
	HkDialogLoading mDialogLoading;
	AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set, so subclasses call
		// super.onCreate before their own setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ap = (MyApplication) getApplication();
		res = getResources();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	public String getStr(int resId) {
		return res.getString(resId);
	}

	public String getStr(EditText editText) {
		return editText.getText().toString();
	}

	/**
	 * The literal text "null" in any case also counts as empty, so "NULL" and "" both return true.
	 */
	public boolean isNull(String str) {
		return null == str || "".equals(str) || "null".equalsIgnoreCase(str);
	}

	public boolean isStr(String str) {
		return !isNull(str);
	}

	/**
	 * REORDER_TO_FRONT brings an existing instance of the activity to the top instead of stacking
	 * a new one.
	 */
	public void gotoExistActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	public void gotoActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	public void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The loading dialog is built on first use and then reused. dismiss() takes its window away,
	 * so none is left behind when the activity closes; show() brings it back.
	 */
	public void showDialogLoading(boolean isShow) {
		if (isShow) {
			if (null == mDialogLoading)
				mDialogLoading = new HkDialogLoading(this);
			mDialogLoading.show();
		} else if (null != mDialogLoading) {
			if (mDialogLoading.isShowing()) {
				mDialogLoading.dismiss();
			}
		}

	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The exception is not shown; the user sees only the generic err_exception text.
	 */
	public void showException(Exception e) {
		toastException(getStr(R.string.err_exception));
	}

	public void showException(Exception e, String msg) {
		toastException(msg);
	}

	/**
	 * Falls back to err_exception when msg is null, empty or the text "null".
	 */
	public void toastException(String msg) {
		if (isNull(msg))
			toast(R.string.err_exception);
		else
			toast(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key event still goes on to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
