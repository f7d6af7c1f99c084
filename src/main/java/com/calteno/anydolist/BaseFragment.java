/*
 * Base for the app's fragments, offering the same navigation and loading-dialog helpers as
 * BaseActivity but built on the host returned by getActivity(). Toasts go through one HKToast that
 * is reused across calls. Every helper that calls getActivity() needs the fragment to be attached.
 */
package com.calteno.anydolist;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.calteno.ex.HKToast;
import com.calteno.ex.HkDialogLoading;

public class BaseFragment extends Fragment {
	HkDialogLoading mDialogLoading;

	public void gotoExistActivity(Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	public void gotoActivity(Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);
		getActivity().startActivity(intent);
	}

	/**
	 * Built with the activity attached at first use and kept for later calls; dismiss() takes its
	 * window away until the next show().
	 */
	public void showDialogLoading(boolean isShow) {
		if (isShow) {
			if (null == mDialogLoading)
				mDialogLoading = new HkDialogLoading(getActivity());
			mDialogLoading.show();
		} else if (null != mDialogLoading) {
			if (mDialogLoading.isShowing()) {
				mDialogLoading.dismiss();
			}
		}

	}

	HKToast toast;

	public void toastShort(String msg) {
		toastMy(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * The String and resource-id toast overloads use the long duration; only toastShort asks for
	 * the short one.
	 */
	public void toast(int resId) {
		toastMy(getStr(resId), Toast.LENGTH_LONG);
	}

	public void toastLong(String msg) {
		toastMy(msg, Toast.LENGTH_LONG);
	}

	public void toastLong(int resId) {
		toastMy(getStr(resId), Toast.LENGTH_LONG);
	}

	/**
	 * The duration is applied only when the toast is first built; later calls pass just the new
	 * message through setMsg and show it again.
	 */
	public void toastMy(String msg, int duration) {
		if (null == toast) {
			toast = new HKToast(getActivity(), msg, duration);
			toast.show();
		} else {
			toast.setMsg(msg);
			toast.show();
		}
	}

	public void toast(String msg) {
		toastMy(msg, Toast.LENGTH_LONG);
	}

	public String getStr(int resID) {
		return getActivity().getResources().getString(resID);
	}
}
