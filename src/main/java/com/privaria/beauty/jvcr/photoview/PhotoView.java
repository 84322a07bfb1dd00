package com.privaria.beauty.jvcr.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.privaria.beauty.jvcr.bitmap.RecyclingDrawable;

public class PhotoView extends ImageView {

	private final PhotoViewAttacher attacher;

	private ScaleType pendingScaleType;

	/**
	 * @see ImageView#ImageView(Context)
	 */
	public PhotoView(Context context) {
		this(context, null);
	}

	/**
	 * @see ImageView#ImageView(Context, AttributeSet)
	 */
	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * @see ImageView#ImageView(Context, AttributeSet, int)
	 */
	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		super.setScaleType(ScaleType.MATRIX);
		attacher = new PhotoViewAttacher(this);

		if (null != pendingScaleType) {
			setScaleType(pendingScaleType);
			pendingScaleType = null;
		}
	}
	
	private static void setDrawableRecycling(final Drawable drawable, final boolean recycle) {
		if (drawable instanceof RecyclingDrawable) {
			((RecyclingDrawable) drawable).setDisplayed(recycle);
		} else if (drawable instanceof LayerDrawable) {
			final LayerDrawable layerDrawable = (LayerDrawable) drawable;
			final int layerCount = layerDrawable.getNumberOfLayers();
			for (int i = 0; i < layerCount; i++) {
				setDrawableRecycling(layerDrawable.getDrawable(i), recycle);
			}
		}
	}

	/**
	 * Returns the current scale type in use by the ImageView.
	 */
	@Override
	public ScaleType getScaleType() {
		return attacher.getScaleType();
	}

	/**
	 * Cleans up the attacher and releases the drawable when the view is
	 * detached from its window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		attacher.cleanup();
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}

	/**
	 * Changes the ImageView's drawable and informs the attacher of the change
	 * so that it can setup for the new drawable
	 */
	@Override
	public void setImageDrawable(final Drawable drawable) {
		final Drawable oldDrawable = getDrawable();
		super.setImageDrawable(drawable);
		setDrawableRecycling(drawable, true);
		setDrawableRecycling(oldDrawable, false);
		if (null != drawable && null != attacher) {
			attacher.update();
		}
	}

	/**
	 * Informs the attacher after the image resource changed.
	 * 
	 * @see ImageView#setImageResource(int)
	 */
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (null != attacher) {
			attacher.update();
		}
	}

	/**
	 * Informs the attacher after the image URI changed.
	 * 
	 * @see ImageView#setImageURI(Uri)
	 */
	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (null != attacher) {
			attacher.update();
		}
	}

	/**
	 * Register a callback to be invoked when the Photo is long-pressed
	 * 
	 * @param listener
	 *            - Listener to be registered.
	 */
	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		attacher.setOnLongClickListener(listener);
	}

	/**
	 * Controls how the image should be resized or moved to match the size of
	 * the ImageView. Any scaling or panning will happen within the confines of
	 * this {@link ScaleType}.
	 *
	 * @param scaleType
	 *            - The desired scaling mode.
	 *
	 * @see ScaleType
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
		if (null != attacher) {
			attacher.setScaleType(scaleType);
		} else {
			pendingScaleType = scaleType;
		}
	}

}
