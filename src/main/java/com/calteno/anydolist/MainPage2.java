/*
 * Builds an about-and-tools screen: the app name with its installed version, a toggle for the
 * static Comm.hide_team flag, buttons that open the recycle, manage and team edit screens, and
 * buttons for backup, text export and restore. Each click goes through onClick. The three data
 * operations set the IOType field and then start a TaskIO. TaskIO reads IOType on its background
 * thread to pick the UtilFile call, and again on the UI thread to pick the result message. The
 * background step passes its outcome back only through the shared isIOSuccess field, not through
 * its return value.
 */
package com.calteno.anydolist;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calteno.db.db.DaiBanDao;
import com.calteno.ex.HKDialog;
import com.calteno.ex.HKDialog2;

public class MainPage2 extends BaseFragment implements View.OnClickListener {
    
    TextView titleView;
    TextView desVew;
    TextView aboutView;
    TextView rateView;
    TextView hideTeamView;
    Button btRecycle;
    Button btManage;
    Button btTeamManage;
    Button btBackup;
    Button btRestore;
    Button btBackup2Text;
    String sp = " : ";
    String version = "";
    private View vMain;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vMain = inflater.inflate(R.layout.about, container, false);
        
        titleView = (TextView) vMain.findViewById(R.id.about_title);
        desVew = (TextView) vMain.findViewById(R.id.about_tip);
        aboutView = (TextView) vMain.findViewById(R.id.about_app_about);
        rateView = (TextView) vMain.findViewById(R.id.about_rate);
        hideTeamView = (TextView) vMain.findViewById(R.id.about_hideTeam);
        btRecycle = (Button) vMain.findViewById(R.id.about_recycle);
        btManage = (Button) vMain.findViewById(R.id.about_manage);
        btTeamManage = (Button) vMain.findViewById(R.id.about_team_manage);
        btBackup = (Button) vMain.findViewById(R.id.about_bak);
        btRestore = (Button) vMain.findViewById(R.id.about_res);
        btBackup2Text = (Button) vMain.findViewById(R.id.about_baktxt);
        
        rateView.setOnClickListener(this);
        hideTeamView.setOnClickListener(this);
        btRecycle.setOnClickListener(this);
        btManage.setOnClickListener(this);
        btTeamManage.setOnClickListener(this);
        btBackup.setOnClickListener(this);
        btRestore.setOnClickListener(this);
        btBackup2Text.setOnClickListener(this);
        
        // Runs only after every view has been looked up, because ini writes to titleView and
        // hideTeamView.
        ini();
        return vMain;
    }
    
    private DaiBanDao itemManager;
    
    /**
     * Creates the DAO that TaskIO hands to UtilFile, reads the installed versionName and sets the
     * title. If the package lookup fails, version stays empty and the title is the app name
     * followed by a trailing space.
     */
    void ini() {
        this.itemManager = new DaiBanDao(getActivity());
        
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        
        titleView.setText(getStr(R.string.app_name) + " " + version);
        
        iniRefresh();
    }
    
    /**
     * Shows icon_on at the right of the hide-team label while Comm.hide_team is true, and icon_off
     * otherwise. It is called once at start and again after every toggle.
     */
    void iniRefresh() {
        if(Comm.hide_team){
            hideTeamView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_on, 0);
        }else{
            hideTeamView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_off, 0);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_recycle: {
                gotoActivity(RecycleActivity.class);
            }
            break;
            case R.id.about_manage: {
                gotoActivity(ManageActivity.class);
            }
            break;
            case R.id.about_team_manage: {
                gotoActivity(TeamEditActivity.class);
            }
            break;
            case R.id.about_hideTeam: {
                // The flag is flipped before saving, so the stored option and the redrawn icon
                // both show the new value.
                Comm.hide_team = !Comm.hide_team;
                Util.saveOption2Preferences(getActivity());
                iniRefresh();
            }
            break;
            case R.id.about_bak: {
                // IOType is set only inside the OK handler, so dismissing the dialog starts no
                // task and leaves IOType unchanged.
                HKDialog2 dialog = new HKDialog2(getActivity(), "新的备份会覆盖旧的备份,确定备份吗?") {
                    @Override
                    protected void onBtnOKClick() {
                        IOType = 1;
                        TaskIO task = new TaskIO();
                        task.execute();
                    }
                };
                dialog.show();
            }
            break;
            case R.id.about_baktxt: {
                // Text export starts at once, with no confirmation dialog.
                IOType = 2;
                TaskIO task = new TaskIO();
                task.execute();
            }
            break;
            case R.id.about_res: {
                HKDialog2 dialog = new HKDialog2(getActivity(), "将获取备份的数据插入,确定恢复吗?") {
                    @Override
                    protected void onBtnOKClick() {
                        IOType = 3;
                        TaskIO task = new TaskIO();
                        task.execute();
                    }
                };
                dialog.show();
            }
            break;
            case R.id.about_rate: {
                // The hint toast is shown before the market link is tried. If starting the
                // activity throws, for example when no app handles the market scheme, the second
                // toast is shown.
                try {
                    toast("请使用小米市场打开!");
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                } catch (Exception e) {
                    toast("手机未安装应用市场!");
                }
            }
            break;
        }
    }
    
    /**
     * Selects the TaskIO operation: 1 is a full backup, 2 a text export and 3 a restore. It must
     * be set before execute, because the task reads it while running, not when it is created.
     */
    private int IOType = 1;
    /**
     * Written on the background thread by doInBackground and read on the UI thread by
     * onPostExecute.
     */
    private boolean isIOSuccess = false;
    
    private class TaskIO extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            showDialogLoading(true);
            super.onPreExecute();
        }
        
        @Override
        protected String doInBackground(String... params) {
            // Any value other than 1, 2 or 3 runs nothing and leaves isIOSuccess as the previous
            // run left it.
            switch (IOType) {
                case 1:
                    isIOSuccess = UtilFile.saveToFile(itemManager);
                    break;
                case 2:
                    isIOSuccess = UtilFile.saveToFile_txt(itemManager);
                    break;
                case 3:
                    isIOSuccess = UtilFile.restoreFromFile(itemManager);
                    break;
            }
            // The return value goes unused; onPostExecute reads isIOSuccess instead.
            return null;
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Nothing is shown once the activity has closed under a running task.
            if (getActivity() == null)
                return;
            // The loading dialog is closed before the result dialog is shown.
            showDialogLoading(false);
            
            String msg = "";
            // On success the message follows IOType, so IOType 3 shows bak_success_res. Any
            // failure shows bak_failure, whatever the operation.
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
                }
                HKDialog dialog = new HKDialog(getActivity(), msg);
                dialog.show();
            } else {
                HKDialog dialog = new HKDialog(getActivity(), getString(R.string.bak_failure));
                dialog.show();
            }
        }
    }
}
