package com.privaria.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that scrolls its text as a marquee whether or not it has focus, for titles too long
 * for their line.
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
