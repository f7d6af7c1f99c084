/*
 * Supplies Gallery cells for a menu whose entries are string resource ids. Each cell is a new
 * TextView with that text, medium black style and a button background; convertView is ignored, so
 * every call builds a fresh view.
 */
package com.calteno.db.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.calteno.anydolist.R;

public class MenuAdatper extends BaseAdapter
{
	private Context context;
	private int[] buttonArray;

	/**
	 * Shared by every cell: the width wraps the text and the height fills the Gallery.
	 */
	private final Gallery.LayoutParams itemLayoutParams = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.FILL_PARENT);

	public MenuAdatper(Context c, int[] array)
	{
		this.context = c;
		this.buttonArray = array;
	}

	public int getCount()
	{
		return buttonArray.length;
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView tv = new TextView(context);
		tv.setText(context.getString(buttonArray[position]));
		tv.setTextAppearance(context, R.style.Medium);
		tv.setTextColor(Color.BLACK);
		tv.setLayoutParams(itemLayoutParams);
		tv.setPadding(1, 1, 1, 1);
		tv.setBackgroundResource(R.drawable.btn_a2);
		return tv;
	}
}
