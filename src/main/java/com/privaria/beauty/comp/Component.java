package com.privaria.beauty.comp;

import android.view.View;

import com.privaria.beauty.bo.Func;

/**
 * 控件: one control of a form, made for its func (compFunc). value is what it holds, in the form
 * it is submitted (the func id is its param); the keys of the submit it belongs to (plan, way,
 * store, form, menu type) tell where a saved value is read from, the temp table when isLink.
 */
public abstract class Component {

	public int type;
	public int param;
	public Func compFunc;
	public String value;
	/** the text shown for value (a dictionary row's name, ...) */
	public String dataName;
	public boolean isLink;
	public Integer planId;
	public Integer wayId;
	public Integer storeId;
	public Integer targetid;
	public Integer targetType;

	/** The view of the control. */
	public abstract View getObject();

	public abstract void setIsEnable(boolean isEnable);
}
