/*
 * Holds the app-wide Comm instance, created once when the process starts and reached by screens as
 * ap.c. It also keeps a list of activities that register and unregister themselves. finishProgram
 * finishes every listed activity, skipping null entries, and then kills the process.
 */
package com.calteno.anydolist;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    public Comm c;
    PendingIntent restartIntent;
    private List<Activity> activityList = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        c = new Comm();
    }

    // Activity关闭时，删除Activity列表中的Activity对象
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    // 向Activity列表中添加Activity对象
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    // 关闭所有Activity并结束应用
    public void finishProgram() {
        for (Activity activity : activityList) {
            if (activity != null) {
                activity.finish();
            }
        }
        // 杀死该应用进程
        Process.killProcess(Process.myPid());
    }
}
