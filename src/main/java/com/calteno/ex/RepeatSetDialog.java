/*
 * Lets the user choose how a DaiBan item's alarm repeats: once, daily, or on chosen weekdays one
 * to seven. onCreate binds the nine checkboxes and the OK button and registers this dialog as
 * their listener. It then calls ini, which copies the item's current typeAlarm into the boxes.
 * onCheckedChanged keeps the choices exclusive, and onOK writes the selection back into the shared
 * item, saves it through the dao and closes the dialog.
 */
package com.calteno.ex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calteno.anydolist.R;
import com.calteno.anydolist.Util;
import com.calteno.db.db.DaiBanDao;
import com.calteno.db.pojo.DaiBan;
import com.calteno.db.pojo.Enums;

import java.util.ArrayList;

public class RepeatSetDialog extends Dialog implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	DaiBan item;
	Context context;
	CheckBox onceView;
	CheckBox dailyView;
	CheckBox w1View;
	CheckBox w2View;
	CheckBox w3View;
	CheckBox w4View;
	CheckBox w5View;
	CheckBox w6View;
	CheckBox w7View;
	Button okView;
	DaiBanDao dao;
	
	
	/**
	 * The dao is built from the same context, so onOK can save the item with no further setup.
	 */
	public RepeatSetDialog(Context context,DaiBan item) {
		super(context);
		this.context = context;
		this.item=item;
		this.dao=new DaiBanDao(context);
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.requestWindowFeature(-1); 
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.repeat_set);
		onceView=(CheckBox)this.findViewById(R.id.re_once);
		dailyView=(CheckBox)this.findViewById(R.id.re_everyday);
		w1View=(CheckBox)this.findViewById(R.id.re_w1);
		w2View=(CheckBox)this.findViewById(R.id.re_w2);
		w3View=(CheckBox)this.findViewById(R.id.re_w3);
		w4View=(CheckBox)this.findViewById(R.id.re_w4);
		w5View=(CheckBox)this.findViewById(R.id.re_w5);
		w6View=(CheckBox)this.findViewById(R.id.re_w6);
		w7View=(CheckBox)this.findViewById(R.id.re_w7);
		okView=(Button)this.findViewById(R.id.re_ok);
		
		this.w1View.setOnCheckedChangeListener(this);
		this.w2View.setOnCheckedChangeListener(this);
		this.w3View.setOnCheckedChangeListener(this);
		this.w4View.setOnCheckedChangeListener(this);
		this.w5View.setOnCheckedChangeListener(this);
		this.w6View.setOnCheckedChangeListener(this);
		this.w7View.setOnCheckedChangeListener(this);
		this.onceView.setOnCheckedChangeListener(this);
		this.dailyView.setOnCheckedChangeListener(this);
		// Listeners are registered before ini runs, so the setChecked calls in ini also pass
		// through onCheckedChanged and its exclusivity rules.
		this.okView.setOnClickListener(this);
		
		ini();
		
	}
	
	void ini(){
		
		// With no item there is nothing to show or save, so the dialog closes right away.
		if(this.item==null){
			this.dismiss();
			return;
		}
		
		if(this.item.typeAlarm==Enums.Alarm_Once){
			
			this.onceView.setChecked(true);
		}else if(this.item.typeAlarm==Enums.Alarm_Daily){
			this.dailyView.setChecked(true);
		}else{
			
			// typeAlarm holds the selected weekdays (1..7) as a bit mask
			ArrayList<Integer> src=Util.MarkDecodeByBinary(this.item.typeAlarm);
			// The array has eight slots so each decoded day number indexes it directly, leaving
			// slot 0 unused; a decoded value above 7 would throw. For example, days 2 and 5 set
			// temp[2] and temp[5] to true, which checks w2View and w5View.
			boolean[] temp=new boolean[8];
			for(int i:src){
				temp[i]=true;
			}
			this.w1View.setChecked(temp[1]);
			this.w2View.setChecked(temp[2]);
			this.w3View.setChecked(temp[3]);
			this.w4View.setChecked(temp[4]);
			this.w5View.setChecked(temp[5]);
			this.w6View.setChecked(temp[6]);
			this.w7View.setChecked(temp[7]);
			
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		
		switch(v.getId()){
		case R.id.re_once:onOnce(isChecked);break;
		case R.id.re_everyday:onEveryDay(isChecked);break;
		// Every weekday box lands here; checking one clears once and daily, while unchecking one
		// changes nothing else.
		default:
			if(isChecked){
				this.onceView.setChecked(false);
				this.dailyView.setChecked(false);
			}
			break;
		}
	}
	
	/**
	 * Checking once clears daily and all weekdays; those changes come back through
	 * onCheckedChanged, but as unchecks they trigger nothing further.
	 */
	private void onOnce(boolean isCheck){
		if(isCheck){
			this.dailyView.setChecked(false);
			this.w1View.setChecked(false);
			this.w2View.setChecked(false);
			this.w3View.setChecked(false);
			this.w4View.setChecked(false);
			this.w5View.setChecked(false);
			this.w6View.setChecked(false);
			this.w7View.setChecked(false);
		}
	}
	
	private void onEveryDay(boolean isCheck){
		if(isCheck){
			this.onceView.setChecked(false);
			this.w1View.setChecked(false);
			this.w2View.setChecked(false);
			this.w3View.setChecked(false);
			this.w4View.setChecked(false);
			this.w5View.setChecked(false);
			this.w6View.setChecked(false);
			this.w7View.setChecked(false);
		}
	}

	private void onOK(){
		ArrayList<Integer> dst=new ArrayList<Integer>();
		// Once takes priority over daily, and daily over weekdays, so the first checked mode
		// decides what is saved.
		if(this.onceView.isChecked()){
			this.item.typeAlarm=Enums.Alarm_Once;
			this.item.save(dao);
			this.dismiss();
			return;
		}
		if(this.dailyView.isChecked()){
			this.item.typeAlarm=Enums.Alarm_Daily;
			this.item.save(dao);
			this.dismiss();
			return;
		}
		// Days are added in ascending order; for example, w1 and w7 checked give [1, 7] to encode.
		// If none is checked, an empty list is passed on.
		if(this.w1View.isChecked()){dst.add(1);}
		if(this.w2View.isChecked()){dst.add(2);}
		if(this.w3View.isChecked()){dst.add(3);}
		if(this.w4View.isChecked()){dst.add(4);}
		if(this.w5View.isChecked()){dst.add(5);}
		if(this.w6View.isChecked()){dst.add(6);}
		if(this.w7View.isChecked()){dst.add(7);}
		
		this.item.typeAlarm=Util.MarkCodeByBinary(dst);
		this.item.save(dao);
		this.dismiss();
	}
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.re_ok:onOK();break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		// Back closes the dialog without saving, so item.typeAlarm keeps its old value.
		case KeyEvent.KEYCODE_BACK:this.dismiss();break;
		}
		return true;
	}
	

}
