/*
 * Binder handed to bound clients; it holds SporterBundle.getInstance() and exposes no methods.
 */
package com.privaria.beauty.zuimei.sport.services;

import android.os.Binder;

import com.privaria.beauty.zuimei.sport.SporterBundle;

public class SportBinder extends Binder {
	
	private SporterBundle bundle = null;
	
	/* 构造 */
	public SportBinder() {
		bundle = SporterBundle.getInstance();
	}
}
