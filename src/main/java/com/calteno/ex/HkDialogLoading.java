/*
 * A loading dialog in the HKDialogLoading style: onCreate adds a centred image that spins at a
 * constant rate using the rotate_repeat animation, and show restarts that spin each time.
 */
package com.calteno.ex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calteno.anydolist.R;

public class HkDialogLoading extends Dialog {

	Context context;
	Animation anim;
	ImageView vLoading;

	public HkDialogLoading(Context context) {
		super(context, R.style.HKDialogLoading);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 添加无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.requestWindowFeature(-1);

		super.onCreate(savedInstanceState);

		anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_repeat);
		anim.setInterpolator(new LinearInterpolator());
		vLoading = new ImageView(context);
		vLoading.setImageResource(R.drawable.loading_icon);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		addContentView(vLoading, lp);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按返回键隐藏
		boolean b = false;
		// Back hides the dialog rather than dismissing it, so it can be shown again; other keys
		// return false and are left unhandled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hide();
			b = true;
		}
		return b;
	}

	@Override
	public void show() {
		super.show();
		// The image view is created in onCreate, which runs inside the first super.show(), so the
		// animation can only start after it.
		vLoading.startAnimation(anim);
	}
}
