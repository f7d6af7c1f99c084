/*
 * Backup screen with three buttons; each one picks an IOType (1 full backup, 2 text export, 3
 * restore) and starts a TaskIO at once, with no confirmation. The task shows the loading dialog,
 * runs the matching UtilFile call on a worker thread with the item DAO and stores the result in
 * isIOSuccess for onPostExecute. A success dialog finishes this activity through its bt1Click
 * override, while a failure dialog leaves the screen open.
 */
package com.calteno.anydolist;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calteno.ex.HKDialog;

public class BakActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bak);
		bt_bak = (Button) findViewById(R.id.opt_bakRes_bak);
		bt_txt = (Button) findViewById(R.id.opt_bakRes_txt);
		bt_res = (Button) findViewById(R.id.opt_bakRes_res);
		bt_bak.setOnClickListener(this);
		bt_txt.setOnClickListener(this);
		bt_res.setOnClickListener(this);

		ini();
	}

	void ini() {

	}

	Button bt_bak, bt_txt, bt_res;

	int IOType = 1;
	boolean isIOSuccess = false;

	@Override
	public void onClick(View v) {
		// A click on any other view keeps the previous IOType, and a task still starts with it.
		switch (v.getId()) {
		case R.id.opt_bakRes_bak:
			IOType = 1;
			break;
		case R.id.opt_bakRes_txt:
			IOType = 2;
			break;
		case R.id.opt_bakRes_res:
			IOType = 3;
			break;
		default:
			break;
		}
		new TaskIO().execute();

	}

	private class TaskIO extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			showDialogLoading(true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			switch (IOType) {
			case 1:
				isIOSuccess = UtilFile.saveToFile(ap.c.itemManager);
				break;
			case 2:
				isIOSuccess = UtilFile.saveToFile_txt(ap.c.itemManager);
				break;
			case 3:
				isIOSuccess = UtilFile.restoreFromFile(ap.c.itemManager);
				break;
			default:
				break;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Nothing is shown once the user has left this screen under a running task.
			if (isFinishing())
				return;
			showDialogLoading(false);
			String msg = "";
			if (isIOSuccess) {
				switch (IOType) {
				case 1:
					msg = getString(R.string.bak_success_bak);
					break;
				case 2:
					msg = getString(R.string.bak_success_txt);
					break;
				case 3:
					msg = getString(R.string.bak_success_res);
					break;
				default:
					break;
				}

				// Overrides bt1Click so that, after the dialog's own handling runs, this activity
				// also finishes.
				HKDialog dialog = new HKDialog(BakActivity.this, msg) {
					protected void bt1Click() {
						super.bt1Click();
						BakActivity.this.finish();
					}
				};
				dialog.show();
			} else {
				HKDialog dialog = new HKDialog(
						BakActivity.this,
						getString(R.string.bak_failure));
				dialog.show();
			}
		}
	}

}
