/*
 * Base for popups shown at the bottom of the activity. The constructor calls init, which takes the
 * view from the subclass's createView, then sets full width, content height, focus, animation and
 * a translucent backdrop; show anchors the window at the bottom of the view with id main.
 */
package com.privaria.beauty.attendance.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.privaria.beauty.R;

public abstract class BasePopupWindow extends PopupWindow {
	private Context context;
	private View contentView;

	public BasePopupWindow(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * Runs during the superclass constructor, before any subclass field initializer, so createView
	 * must not depend on subclass fields already being set.
	 */
	private void init() {
		contentView = createView();
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.PopupWindowAnimation);// 设置popupWindow动画
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);// 设置背景颜色，若无背景颜色，则setOutsideTouchable(true)也无效
		setOutsideTouchable(true);// 外部触摸可关闭
	}

	public abstract View createView();

	/** 显示视图 */
	public void show() {
		// The context given to the constructor must be an Activity, or this cast throws
		// ClassCastException.
		View view = ((Activity) getContext()).findViewById(R.id.main);
		if (view == null) {
			throw new NullPointerException("布局中没有R.id.main");
		}
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	// ///////////////////// getter/setter //////////////////////////

	public Context getContext() {
		return context;
	}

	@Override
	public View getContentView() {
		return contentView;
	}
}
