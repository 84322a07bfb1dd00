// Stands in for the SlidingMenu library (com.slidingmenu.lib), which no registry serves: a plain
// sliding view. attachToActivity wraps the activity's content; setMenu/setSecondaryMenu put the left
// and right menus behind it; toggle and showSecondaryMenu open one by moving the content aside.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout menu;
	private final FrameLayout secondaryMenu;
	private final FrameLayout above;
	private int mode = LEFT;
	private int behindWidth;
	private float fadeDegree;
	/** 0 content shown, 1 left menu open, 2 right menu open. */
	private int open;

	public SlidingMenu(Context context) {
		super(context);
		menu = new FrameLayout(context);
		secondaryMenu = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(secondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behindWidth = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
		show(0);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		// the stand-in opens its menus only through toggle and showSecondaryMenu
	}

	// The plain stand-in draws no shadows.
	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setSecondaryShadowDrawable(int resId) {
	}

	/** The content stays this much in view while a menu is open. */
	public void setBehindOffsetRes(int resId) {
		setBehindWidth(getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(resId));
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		menu.getLayoutParams().width = width;
		secondaryMenu.getLayoutParams().width = width;
		requestLayout();
		show(open);
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/** Moves the activity's content view into this menu's front layer and puts this in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildCount() > 0 ? contentParent.getChildAt(0) : null;
		if (content != null) {
			contentParent.removeView(content);
			above.addView(content);
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, menu, true);
	}

	public void setSecondaryMenu(int layoutResId) {
		secondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, secondaryMenu, true);
	}

	/** Opens the left menu, or closes whichever menu is open. */
	public void toggle(boolean animate) {
		show(open == 0 && mode != RIGHT ? 1 : 0);
	}

	public void showSecondaryMenu() {
		if (mode == LEFT_RIGHT || mode == RIGHT) {
			show(2);
		}
	}

	private void show(int which) {
		open = which;
		menu.setVisibility(which == 1 ? VISIBLE : INVISIBLE);
		secondaryMenu.setVisibility(which == 2 ? VISIBLE : INVISIBLE);
		above.setTranslationX(which == 1 ? behindWidth : which == 2 ? -behindWidth : 0);
		above.setAlpha(which == 0 ? 1f : 1f - fadeDegree / 2);
	}
}
