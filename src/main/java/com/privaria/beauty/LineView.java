/*
 * A plain view whose only addition is a method that sets its background from a drawable resource
 * id.
 */
package com.privaria.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LineView extends View {
	public LineView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	/** 
     * 为该控件设置背景资源 
     */  
    public final void setBackgroundRes(int resId){  
        this.setBackgroundDrawable(getResources().getDrawable(resId));  
    }  
}
