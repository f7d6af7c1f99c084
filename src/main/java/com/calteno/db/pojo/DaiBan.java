/*
 * A to-do item whose fields mirror a stored row. Each state change sets a field and persists the
 * item at once through the DaiBanDao passed in, and save picks insert or update from whether id is
 * set.
 */
package com.calteno.db.pojo;

import android.database.sqlite.SQLiteDatabase;

import com.calteno.anydolist.Util;
import com.calteno.db.db.DaiBanDao;

import java.util.ArrayList;

public class DaiBan {
    public Integer id;

    public String title = "";  //代办内容
    public String team = "";// 所属分组
    public String time = "";// 创建时间
    public String timeSort = "";// 排序时间
    public String timeUpdate = "";//最后修改时间
    public Long timePlanComplete = 0L;// 计划完成时间
    public Long timeFinish = 0L;// 实际完成时间
    public Long timeAlarm = 0L;// 提醒时间
    public Integer type = Enums.Item_Doing;//0.进行中 1.完成 2.删除
    public Integer typeAlarm = Enums.Alarm_No;// -5 无，-3 循环提醒 -1单次提醒
    public boolean isSelect = false;// 管理界面的选中状态，不存库


    DaiBanDao im;

    public DaiBan() {
        this.type = Enums.Item_Doing;
    }

    public DaiBan(String title) {
        this.title = title;
    }

    /**
     * True for the once (-1) and daily (-3) codes, which exceed Alarm_No (-5); -5 and 0 give
     * false.
     */
    public boolean isAlarm() {
        return this.typeAlarm > Enums.Alarm_No && this.typeAlarm != 0;
    }


    //保存代办项
    public long save(DaiBanDao im) {
        // A null id means the item has not been stored yet, so it is inserted; otherwise its row
        // is updated.
        if (this.id != null) {
            return im.update(this);
        } else {
            return im.insert(this);
        }
    }

    public long save(SQLiteDatabase db, DaiBanDao im) {
        if (this.id != null) {
            return im.update(db, this);
        } else {
            return im.insert(db, this);
        }
    }

    //保存并返回目标
    public DaiBan saveAndReturn(DaiBanDao im) {
        save(im);
        // The row is found again by time and title, so both must be set before saving.
        String sql = "select * from " + DaiBanDao.getTableName() + " where time=? and title =? order by time desc";
        return im.getOneAsSQL(sql, new String[]{this.time, this.title});
    }

    //将当前项设置为进行中
    public void doing(DaiBanDao im) {
        this.type = Enums.Item_Doing;
        im.update(this);
    }

    //将当前项设置为完成
    public void finish(DaiBanDao im) {
        this.type = Enums.Item_Finish;
        im.update(this);
    }


    //致为当前项为删除标记
    public void delete(DaiBanDao im, ArrayList<DaiBan> list) {
        // An item already marked deleted is removed by id; any other item is only marked deleted
        // and updated. Both paths drop it from the list.
        if (this.type == Enums.Item_Delete) {
            list.remove(this);
            im.delete(this.id);
        } else {
            this.type = Enums.Item_Delete;
            im.update(this);
            list.remove(this);
        }
    }

    public void first(DaiBanDao im) {
        // Refreshes the sort time to now and stores it through updateKeepTime, not update.
        this.timeSort = Util.getFormateTime();
        im.updateKeepTime(this);
    }
}
