/*
 * An ImageView that tells its RecyclingDrawable images when they start and stop being shown. Each
 * setImageDrawable call marks the new drawable as displayed and the replaced one as not displayed,
 * descending into LayerDrawable layers. Detaching from the window swaps in null, so the last image
 * is marked as not displayed.
 */
package com.privaria.beauty.jvcr.bitmap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for recyclying image, whose parent is ImageView class.
 */

public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Tells the drawable, or each layer of a LayerDrawable, whether it is displayed.
	 */
	private static void notifyDrawable(Drawable drawable, boolean isDisplayed) {
		if ((drawable instanceof RecyclingDrawable)) {
			((RecyclingDrawable) drawable).setIsDisplayed(isDisplayed);
			return;
		}

		// Null and drawables of other types match neither branch and are left alone.
		if ((drawable instanceof LayerDrawable)) {
			LayerDrawable layerDrawable = (LayerDrawable) drawable;
			int layerCount = layerDrawable.getNumberOfLayers();
			for (int j = 0;; j++) {
				if (j >= layerCount)
					break;
				notifyDrawable(layerDrawable.getDrawable(j), isDisplayed);
			}
		}
	}

	protected void onDetachedFromWindow() {
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}

	public void setImageDrawable(Drawable drawable) {
		// Read before the super call, which replaces it.
		Drawable previousDrawable = getDrawable();
		super.setImageDrawable(drawable);
		notifyDrawable(drawable, true);
		notifyDrawable(previousDrawable, false);
	}
}
