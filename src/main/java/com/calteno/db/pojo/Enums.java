/*
 * Integer codes for an item's state (0 doing, 1 finished, 2 deleted) and its alarm mode, all
 * negative.
 */
package com.calteno.db.pojo;

public class Enums {
    public static final int Item_Doing = 0;
    public static final int Item_Finish = 1;
    public static final int Item_Delete = 2;

    public static final int Alarm_Once = -1;
    public static final int Alarm_Daily = -3;
    public static final int Alarm_No = -5;
}
