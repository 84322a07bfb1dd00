/*
 * A grid cell that inflates its own layout and implements Checkable. The checked flag drives only
 * the visibility of a selection overlay, and toggle goes through setChecked, so the flag and the
 * overlay stay in step. The image and video-flag views are public for callers to fill.
 */
package com.privaria.beauty.jvcr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privaria.beauty.R;

/**
 * 描述：可选中的网格项
 * 
 */
public class GridItem extends RelativeLayout implements Checkable {

	public	ImageView	imageView			= null;
	private ImageView	selectView			= null;
	public 	ImageView	videoFlagView	= null;

	private Context			context           = null;
	/**
	 * Changed only through setChecked, which also updates the overlay.
	 */
	private boolean			checked	= false;

	public GridItem(Context context) {
		this(context, null);
	}

	public GridItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GridItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Inflating with this as the root attaches the children here, so the findViewById lookups
		// that follow can find them.
		LayoutInflater.from(this.context).inflate(R.layout.grid_item, this);
		imageView = (ImageView) findViewById(R.id.img_view);
		selectView = (ImageView) findViewById(R.id.select);
		videoFlagView = (ImageView) findViewById(R.id.album_iv_video_flag);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
		selectView.setVisibility(checked ? VISIBLE : GONE);
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

}
