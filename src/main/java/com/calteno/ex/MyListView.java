package com.calteno.ex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.TextView;

/**
 * ExpandableListView with one header row for pull-down-to-refresh. The header is hidden by a
 * negative top padding; pulling the list down from its top shows it, and letting go once it is
 * pulled past the header's height calls onRefresh. onRefreshComplete hides the header again.
 */
public class MyListView extends ExpandableListView {
	private TextView headView;
	private int headHeight;
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		headView.setText("下拉新建");
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		addHeaderView(headView, null, false);
		onRefreshComplete();
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		headView.setPadding(0, -headHeight, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull counts only when it starts with the list at its top.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && ev.getY() > startY) {
				headView.setPadding(0, Math.min((int) (ev.getY() - startY) - headHeight, 0), 0, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (startY >= 0 && ev.getY() - startY > headHeight && refreshListener != null) {
				startY = -1;
				headView.setPadding(0, 0, 0, 0);
				refreshListener.onRefresh();
				break;
			}
			// not pulled far enough: hidden again like a cancelled touch
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			onRefreshComplete();
			break;
		}
		return super.onTouchEvent(ev);
	}
}
