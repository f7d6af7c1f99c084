package com.calteno.ex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * A list of entries in a popup. Tapping entry i dismisses the popup and calls onItemClick(i).
 */
public abstract class HKPopupMenu {
	private AlertDialog dialog;

	public HKPopupMenu(Context context, String[] items) {
		dialog = new AlertDialog.Builder(context).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						onItemClick(which);
					}
				}).create();
	}

	public HKPopupMenu(Context context, List<String> items) {
		this(context, items.toArray(new String[items.size()]));
	}

	public void show() {
		dialog.show();
	}

	public abstract void onItemClick(int position);
}
