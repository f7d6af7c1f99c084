/*
 * Shows the app's about screen: the title with the installed version, a toggle for Comm.hide_team
 * that is saved and shown by an icon, a link to the store page, and three buttons for full backup,
 * text export and restore. onClick sets IOType and starts a TaskIO. The task runs the chosen
 * UtilFile operation off the main thread, keeps the outcome in isIOSuccess and then reports it in
 * an HKDialog. Full backup and restore each go through an HKDialog2 first, whose onBtnOKClick
 * override sets the mode and starts the task; text export starts at once.
 */
package com.calteno.anydolist;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calteno.ex.HKDialog;
import com.calteno.ex.HKDialog2;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	String sp = " : ", version = "";
	TextView titleView, desVew, aboutView, rateView, hideTeamView;
	Button btBackup, btRestore, btBackup2Text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		titleView = (TextView) findViewById(R.id.about_title);
		desVew = (TextView) findViewById(R.id.about_tip);
		aboutView = (TextView) findViewById(R.id.about_app_about);
		rateView = (TextView) findViewById(R.id.about_rate);
		hideTeamView = (TextView) findViewById(R.id.about_hideTeam);
		btBackup = (Button) findViewById(R.id.about_bak);
		btRestore = (Button) findViewById(R.id.about_res);
		btBackup2Text = (Button) findViewById(R.id.about_baktxt);

		rateView.setOnClickListener(this);
		hideTeamView.setOnClickListener(this);
		btBackup.setOnClickListener(this);
		btRestore.setOnClickListener(this);
		btBackup2Text.setOnClickListener(this);

		ini();
	}

	/**
	 * Reads versionName from the package manager; if the lookup fails the version stays empty, so
	 * the title becomes the app name followed by a single space.
	 */
	void ini() {
		try {
			version = getPackageManager().getPackageInfo(
					getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		titleView.setText(getStr(R.string.app_name) + " " + version);

		iniRefresh();
	}

	/**
	 * Puts the on or off drawable at the right edge of the toggle so the view matches the current
	 * Comm.hide_team value; it runs on start and again after every toggle.
	 */
	void iniRefresh() {
		if (Comm.hide_team)
			hideTeamView.setCompoundDrawablesWithIntrinsicBounds(
					0,
					0,
					R.drawable.icon_on,
					0);
		else
			hideTeamView.setCompoundDrawablesWithIntrinsicBounds(
					0,
					0,
					R.drawable.icon_off,
					0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_hideTeam:
			// The flag is flipped, written to preferences through Util, and only then redrawn, so
			// the icon follows the value that was saved.
			Comm.hide_team = !Comm.hide_team;
			Util.saveOption2Preferences(this);
			iniRefresh();
			break;
		case R.id.about_bak: {
			HKDialog2 dialog = new HKDialog2(this, "新的备份会覆盖旧的备份,确定备份吗?") {
				@Override
				protected void onBtnOKClick() {
					IOType = 1;
					new TaskIO().execute();
				}
			};
			dialog.show();
		}
			break;
		case R.id.about_baktxt:
			// Unlike backup and restore, exporting to text starts without a confirmation dialog.
			IOType = 2;
			new TaskIO().execute();
			break;
		case R.id.about_res: {
			HKDialog2 dialog = new HKDialog2(this, "将获取备份的数据插入,确定恢复吗?") {
				@Override
				protected void onBtnOKClick() {
					IOType = 3;
					new TaskIO().execute();
				}
			};
			dialog.show();
		}
			break;
		case R.id.about_rate: {
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
			break;

		default:
			break;
		}
	}

	/**
	 * Mode shared between onClick and TaskIO: 1 is full backup, 2 is text export and 3 is restore.
	 * It must be set before execute() because doInBackground reads it later on the worker thread.
	 */
	private int IOType = 1;
	private boolean isIOSuccess = false;

	private class TaskIO extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			showDialogLoading(true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// An IOType outside 1 to 3 runs nothing and leaves isIOSuccess at its previous value.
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
			// On success the message is chosen by the same IOType; a value outside 1 to 3 gives a
			// dialog with an empty message.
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

				HKDialog dialog = new HKDialog(AboutActivity.this, msg);
				dialog.show();
			} else {
				HKDialog dialog = new HKDialog(
						AboutActivity.this,
						getString(R.string.bak_failure));
				dialog.show();
			}
		}
	}

}
