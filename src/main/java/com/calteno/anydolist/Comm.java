/*
 * Holds state shared across the app: static screen size, the hide_team grouping flag and scan
 * results, plus instance fields for the item list, the current item and a DaiBanDao.
 */
package com.calteno.anydolist;

import android.graphics.Bitmap;

import com.calteno.db.db.DaiBanDao;
import com.calteno.db.pojo.DaiBan;

import java.util.ArrayList;

public class Comm {
	public final String URLUpdateApk = "http://www.baidu.com";
	public final String URLJJMMBB = "http://todoapp.example/";
	public final String URLHome = URLJJMMBB + "dolist";
	public final String URLUpdate = URLJJMMBB + "dolistupdate.html";

	public static float screenWidth = 0, screenHeight = 0;
	public static boolean hide_team = true, goFromScan = false;// 主页是否划分组
	public static String team_list, decode_result;
	public static Bitmap decode_bitmap;

	public boolean isBuy = false;

	public ArrayList<DaiBan> list;
	public DaiBanDao itemManager;
	public DaiBan item;

}
