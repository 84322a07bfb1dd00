package com.privaria.beauty.zuimei;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The plazza's strip of labels: a gallery that moves by at most one label per fling, so a
 * quick swipe does not skip labels.
 */
public class CustomPlazzaGallery extends Gallery {

	public CustomPlazzaGallery(Context context) {
		super(context);
	}

	public CustomPlazzaGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int key = e2.getX() > e1.getX() ? KEYCODE_DPAD_LEFT : KEYCODE_DPAD_RIGHT;
		onKeyDown(key, null);
		return true;
	}

	private static final int KEYCODE_DPAD_LEFT = android.view.KeyEvent.KEYCODE_DPAD_LEFT;
	private static final int KEYCODE_DPAD_RIGHT = android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
}
