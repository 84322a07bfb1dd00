package com.privaria.beauty.comp.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A piece of a menu screen: a view of its own that the screen places.
 */
public abstract class Menu {

	/** The entry's icon and name, where the subclass's view has them. */
	protected ImageView iv_icon;
	protected TextView tv_cnName;

	public abstract View getView();

	public void setBackgroundResource(int resId) {
		getView().setBackgroundResource(resId);
	}

	public void setIcon(int resId) {
		iv_icon.setImageResource(resId);
	}

	public void setCnName(String cnName) {
		tv_cnName.setText(cnName);
	}
}
