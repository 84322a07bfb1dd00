package com.privaria.beauty.wechat.exchange;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The notice board of a topic: shows its lines one after another, each for three seconds.
 */
public class MyViewFilpper extends ViewFlipper {

	public MyViewFilpper(Context context) {
		this(context, null);
	}

	public MyViewFilpper(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(3000);
		setAutoStart(true);
	}
}
