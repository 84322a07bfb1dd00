package com.privaria.beauty.wechat.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row that slides: swiping it to the left shows a button at its end (getBack, e.g.
 * 取消关注), swiping it back hides it; a tap on the button tells the ExpendListViewOnlick which row
 * (setPostion) it belongs to.
 */
public class SlideView extends LinearLayout {

	/** Told of a tap on a row's slid-out button. */
	public interface ExpendListViewOnlick {
		void expendOnclick(int groupPosition, int childPosition);
	}

	private final TextView back;
	private final boolean slidable;
	private int groupPosition;
	private int childPosition;
	private float downX;

	public SlideView(Context context, Resources resources, View content, boolean slidable,
			final ExpendListViewOnlick onlick) {
		super(context);
		this.slidable = slidable;
		setOrientation(HORIZONTAL);
		addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		back = new TextView(context);
		back.setGravity(Gravity.CENTER);
		back.setBackgroundColor(0xFFE53935);
		back.setTextColor(0xFFFFFFFF);
		int padding = (int) (16 * resources.getDisplayMetrics().density);
		back.setPadding(padding, 0, padding, 0);
		back.setVisibility(GONE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back.setVisibility(GONE);
				if (onlick != null) {
					onlick.expendOnclick(groupPosition, childPosition);
				}
			}
		});
		addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public TextView getBack() {
		return back;
	}

	public void setPostion(int groupPosition, int childPosition) {
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		back.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (slidable) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				float dx = ev.getX() - downX;
				if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 3) {
					back.setVisibility(dx < 0 ? VISIBLE : GONE);
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
