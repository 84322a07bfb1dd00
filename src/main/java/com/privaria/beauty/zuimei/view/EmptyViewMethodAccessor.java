/*
 * Declares a public setter and an internal setter, each taking the empty-state view.
 */
package com.privaria.beauty.zuimei.view;

import android.view.View;

/**
 * 用于为ListView设置空view，用以在数据为空或出现异常时显示
 */
public interface EmptyViewMethodAccessor {

	public abstract void setEmptyView(final View empty);
	
    public abstract void setEmptyViewInternal(final View empty);
    
}
