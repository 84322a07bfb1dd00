/*
 * Callbacks for the location dialogs' three buttons; each receives the Dialog, which confirm may
 * get unshown.
 */
package com.privaria.beauty.dialog;

import android.app.Dialog;

public interface LocationDialogListener {
	/**
	 * 提交按钮操作方法
	 */
	public void confirm(Dialog dialog);
	
	/**
	 * 取消按钮操作方法
	 */
	public void cancel(Dialog dialog);
	
	/**
	 * 重新定位操作方法
	 */
	public void newLocation(Dialog dialog);
}
