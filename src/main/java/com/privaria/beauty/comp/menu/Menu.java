package com.privaria.beauty.comp.menu;

import android.view.View;

/**
 * A piece of a menu screen: a view of its own that the screen places.
 */
public abstract class Menu {

	public abstract View getView();

	public void setBackgroundResource(int resId) {
		getView().setBackgroundResource(resId);
	}
}
