/*
 * A Gallery with no behaviour of its own. Its three constructors only pass through, so it can be
 * created in code or inflated from layout XML with attributes and a style.
 */
package com.privaria.beauty.downloadcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The preview pictures' gallery (R.id.preview) of GamePreview and ActivityDetail. */
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
