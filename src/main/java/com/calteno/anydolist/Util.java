/*
 * Static helpers for the to-do app: converting between dp and pixels, formatting timestamps,
 * checking strings and network state, packing small integers into a bitmask, and saving settings.
 * The preference methods copy values between the default SharedPreferences and static fields on
 * Comm: getPreferences loads both fields, and each save method writes one of them back.
 */
package com.calteno.anydolist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
	/**
	 * Multiplies by the screen density and adds 0.5 before truncating, so positive values round to
	 * nearest: 10 dp at density 1.5 gives 15.5, which becomes 15 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding: 25 px at density 1.5 gives 16.67 + 0.5, which
	 * truncates to 17 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static String getFormateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(new Date());
	}

	public static String getFormateTime(Long milliseconds) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter.format(new Date(milliseconds));
	}

	public static String getFormateDate(Long milliseconds) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(new Date(milliseconds));
	}

	public static String getFormateHour(Long milliseconds) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(new Date(milliseconds));
	}

	/**
	 * Treats the literal text "null", in any case, as empty, alongside a null reference and the
	 * empty string.
	 */
	public static boolean isNull(final String str) {
		return (str == null || "".equals(str)
				|| "null".equalsIgnoreCase(str));
	}

	/**
	 * Returns false when the connectivity service is missing, when there is no active network, or
	 * when the active one reports it is not available.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		boolean result = false;

		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				result = true;
			}
		}

		return result;
	}

	// 按二进制位编码/解码标记

	public static int MarkCodeByBinary(ArrayList<Integer> list) {
		// Sums 2 to the power of each listed bit index, so [0, 2, 3] gives 1 + 4 + 8 = 13; a
		// repeated index is added twice, so [1, 1] gives 4, which decodes as [2].
		int ret = 0;
		for (Integer b : list) {
			ret += (int) Math.pow(2, b.intValue());
		}
		return ret;
	}

	public static ArrayList<Integer> MarkDecodeByBinary(int n) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		// Repeatedly takes the highest set bit via log base 2 and subtracts it, so indices come
		// out highest first: 13 yields 3, then 2 (from 5), then 0 (from 1). Zero or a negative
		// input gives an empty list.
		while (n >= 1) {
			int mi = (int) (Math.log(n) / Math.log(2));
			int mm = (int) Math.pow(2, mi);
			n -= mm;
			System.out.println(mi);
			list.add(Integer.valueOf(mi));
		}
		return list;
	}

	public static String mf(double money) { // mf:money format
		// Always two decimal places, so 3 becomes "3.00".
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(money);
	}

	// 封装保存读取信息的操作;
	/**
	 * 读取保存的分组设置;
	 */
	public static void getPreferences(Activity activity) {
		// When a key has never been saved, hide_team keeps its current value in Comm and team_list
		// falls back to the teamEdit_list string resource.
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(activity);
		// Use the strings in your Resources to supply the default values
		Comm.hide_team = settings.getBoolean("hide_team",
				Comm.hide_team);

		Comm.team_list = settings.getString("team_list",
				activity.getResources().getString(R.string.teamEdit_list));
	}

	public static int getPreferenceAlarmId(Activity activity) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(activity);
		// Yields 0 when no alarm id has been stored.
		return settings.getInt("AlarmItemId", 0);
	}

	public static void saveUser2Preferences(Activity activity) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("team_list", Comm.team_list);
		editor.commit();
	}

	public static void saveOption2Preferences(Activity activity) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("hide_team", Comm.hide_team);
		editor.commit();
	}

	public static void saveAlarmList2Preferences(Context c, String jsonStr) {
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(c);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("AlarmList", jsonStr);
		editor.commit();
	}

	public static void startServer(Context c) {
		Intent i = new Intent();
		i.setClass(c, DoListService.class);
		c.startService(i);
	}

	/**
	 * Returns true if the text contains a run of 7 to 15 digits, an email-like address, or letters
	 * followed by "://", tested in that order; find searches anywhere, so "call 1234567 now"
	 * matches.
	 */
	public static boolean canAutoLink(String text) {
		// 匹配常用手机或电话
		Pattern num = Pattern.compile("\\d{7,15}");

		// 匹配电邮地址
		Pattern mail = Pattern
				.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

		// 匹配网址
		Pattern url = Pattern.compile("[a-zA-Z]+://[^\\s]*");

		Matcher mm;
		mm = num.matcher(text);
		if (mm.find()) {
			return true;
		}

		mm = mail.matcher(text);
		if (mm.find()) {
			return true;
		}

		mm = url.matcher(text);
		if (mm.find()) {
			return true;
		}

		return false;
	}
}
